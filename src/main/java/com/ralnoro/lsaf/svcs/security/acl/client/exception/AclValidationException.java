package com.ralnoro.lsaf.svcs.security.acl.client.exception;

import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

/**
 * Thrown when an access control list is not valid for its item.
 */
public class AclValidationException extends AclException {

	private static final long serialVersionUID = 1L;

	public AclValidationException(final AclSecurable aclSecurable, final String message) {
		super(aclSecurable, message);
	}
}
