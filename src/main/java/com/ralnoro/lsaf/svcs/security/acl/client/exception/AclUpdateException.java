/*
 * Defines the exception for an access control list that cannot be updated. It keeps the affected
 * securable and a message, and can also keep an underlying cause.
 */
package com.ralnoro.lsaf.svcs.security.acl.client.exception;

import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

/**
 * Thrown when an access control list cannot be updated.
 */
public class AclUpdateException extends AclException {

	private static final long serialVersionUID = 1L;

	public AclUpdateException(final AclSecurable aclSecurable, final String message) {
		super(aclSecurable, message);
	}

	/**
	 * Keeps the underlying failure as the cause, such as a validation error that has been wrapped.
	 */
	public AclUpdateException(final AclSecurable aclSecurable, final String message, final Throwable cause) {
		super(aclSecurable, message, cause);
	}
}
