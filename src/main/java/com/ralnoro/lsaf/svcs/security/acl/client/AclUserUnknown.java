/*
 * User kind of unknown principal: it passes the type id "sas:aclUserUnknown", and a principal id
 * when one is given, to AclPrincipalUnknown.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * An unknown issuer user.
 *
 */
public class AclUserUnknown extends AclPrincipalUnknown implements AclUser {
	
	private static final long serialVersionUID = 1L;
	
	public static final String OBJECT_TYPE = "sas:aclUserUnknown";	

	public AclUserUnknown() {
		super(OBJECT_TYPE);
	}

	public AclUserUnknown(String principalId) {
		super(OBJECT_TYPE, principalId);
	}
	
}
