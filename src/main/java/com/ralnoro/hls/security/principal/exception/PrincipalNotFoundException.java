package com.ralnoro.hls.security.principal.exception;

import com.ralnoro.hls.common.exception.AbstractRuntimeException;
import com.ralnoro.hls.security.principal.Principal;

import java.util.Set;

/**
 * Thrown when principals cannot be found or cannot be used for the requested operation.
 */
public class PrincipalNotFoundException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	private final Set<Principal> principals;

	public PrincipalNotFoundException(String message, Set<Principal> principals) {
		super(message);
		this.principals = principals;
	}

	public Set<Principal> getPrincipals() {
		return principals;
	}
}
