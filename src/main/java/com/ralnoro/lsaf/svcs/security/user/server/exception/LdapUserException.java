/*
 * Abstract base for the LDAP user exceptions, such as the exists and not-found cases. They pass a
 * message and an optional cause up to AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.security.user.server.exception;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractCheckedException;

/**
 * An exception occurring with LDAP User Objects.
 */
public abstract class LdapUserException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public LdapUserException(String message) {
		super(message);
	}

	public LdapUserException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
