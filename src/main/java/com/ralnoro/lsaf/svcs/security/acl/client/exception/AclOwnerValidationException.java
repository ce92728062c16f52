package com.ralnoro.lsaf.svcs.security.acl.client.exception;

import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

/**
 * Thrown when the owner of an access control list may not own it (it is not a member of the context).
 */
public class AclOwnerValidationException extends AclValidationException {

	private static final long serialVersionUID = 1L;

	private final AclPrincipal owner;

	public AclOwnerValidationException(final AclSecurable aclSecurable, final AclPrincipal owner, final String message) {
		super(aclSecurable, message);
		this.owner = owner;
	}

	public AclPrincipal getOwner() {
		return owner;
	}
}
