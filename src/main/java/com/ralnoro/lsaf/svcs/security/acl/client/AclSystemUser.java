/*
 * Placeholder principal for the system, whose name, principal id and id are all "<system>". Any
 * instance of this exact class equals any other and hashes to 31 + "<system>".hashCode().
 * compareTo returns 0 for such instances, otherwise orders by principal id, and places null or
 * id-less principals first.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * A virtual AclUser representing the system.
 * 
 */
public class AclSystemUser implements AclUser {

	private static final long serialVersionUID = 1L;

	public static final String OBJECT_TYPE = "sas:aclSystemUser";	
	/**
	 * Shared instance; because equality depends only on the class, any other instance compares
	 * equal to it.
	 */
	public static final AclSystemUser ACL_SYSTEM_USER = new AclSystemUser();

	@Override
	public String getPrincipalName() {
		return "<system>";
	}
	
	@Override
	public String getPrincipalId() {
		return "<system>";
	}
	
	@Override
	public String getId() {
		return "<system>";
	}

	@Override
	public String getTypeId() {
		return OBJECT_TYPE;
	}

	@Override
	public int compareTo(AclPrincipal o) {
		if (o instanceof AclSystemUser)
			return 0;
		return (o == null || o.getPrincipalId() == null) ? 1 : getPrincipalId().compareTo(o.getPrincipalId());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + "<system>".hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "AclSystemUser [principalName=<system>"
		+ ", principalId=<system>"
		+ ", identifier=<system>"
		+ ", objectType=<system>]";
	}
	
}
