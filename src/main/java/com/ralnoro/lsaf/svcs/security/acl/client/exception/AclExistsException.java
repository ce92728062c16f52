package com.ralnoro.lsaf.svcs.security.acl.client.exception;

import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

/**
 * Thrown when an access control list cannot be created because the item already has one.
 */
public class AclExistsException extends AclException {

	private static final long serialVersionUID = 1L;

	public AclExistsException(final AclSecurable aclSecurable, final String message) {
		super(aclSecurable, message);
	}
}
