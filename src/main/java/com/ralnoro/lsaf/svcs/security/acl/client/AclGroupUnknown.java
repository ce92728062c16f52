/*
 * Group kind of unknown principal: it passes the type id "sas:aclGroupUnknown", and a principal id
 * when one is given, to AclPrincipalUnknown.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * An unknown issuer group.
 *
 */
public class AclGroupUnknown extends AclPrincipalUnknown implements AclGroup {
	
	private static final long serialVersionUID = 1L;

	public static final String OBJECT_TYPE = "sas:aclGroupUnknown";	

	public AclGroupUnknown() {
		super(OBJECT_TYPE);
	}

	public AclGroupUnknown(String principalId) {
		super(OBJECT_TYPE, principalId);
	}
	
}
