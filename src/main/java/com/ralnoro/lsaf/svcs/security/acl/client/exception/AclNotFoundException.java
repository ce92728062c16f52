package com.ralnoro.lsaf.svcs.security.acl.client.exception;

import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

/**
 * Thrown when an item has no access control list.
 */
public class AclNotFoundException extends AclException {

	private static final long serialVersionUID = 1L;

	public AclNotFoundException(final AclSecurable aclSecurable, final String message) {
		super(aclSecurable, message);
	}
}
