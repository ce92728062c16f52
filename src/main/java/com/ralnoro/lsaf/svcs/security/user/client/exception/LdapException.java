package com.ralnoro.lsaf.svcs.security.user.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Thrown when the directory server (LDAP) cannot be used.
 */
public class LdapException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public LdapException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
