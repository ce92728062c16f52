/*
 * Failure that carries only a message and stores no identifier of the missing principal, so any
 * detail has to be in the message text.
 */
package com.ralnoro.lsaf.svcs.security.principal.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Thrown when a principal does not exist.
 */
public class PrincipalNotFoundException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public PrincipalNotFoundException(final String message) {
		super(message);
	}
}
