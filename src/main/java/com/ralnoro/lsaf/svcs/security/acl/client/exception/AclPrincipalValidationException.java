package com.ralnoro.lsaf.svcs.security.acl.client.exception;

import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

/**
 * Thrown when a principal named by an access control list may not be named there (it is no longer a member of the context).
 */
public class AclPrincipalValidationException extends AclValidationException {

	private static final long serialVersionUID = 1L;

	private final AclPrincipal invalidAclPrincipal;

	public AclPrincipalValidationException(final AclSecurable aclSecurable, final AclPrincipal invalidAclPrincipal, final String message) {
		super(aclSecurable, message);
		this.invalidAclPrincipal = invalidAclPrincipal;
	}

	public AclPrincipal getInvalidAclPrincipal() {
		return invalidAclPrincipal;
	}
}
