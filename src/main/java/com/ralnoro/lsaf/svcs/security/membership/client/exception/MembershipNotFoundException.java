package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Thrown when a requested membership does not exist; unchecked, as the membership lookups that
 * throw it declare nothing.
 */
public abstract class MembershipNotFoundException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public MembershipNotFoundException(final String message) {
		super(message);
	}
}
