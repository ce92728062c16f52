/*
 * Represents the ACL principal fixed to the literal "<system>" for name, id and identifier, with a
 * shared ACL_SYSTEM_USER instance. It keeps the default public constructor, but equals compares
 * only the class, so separately created instances are equal and share one hash.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

public class AclSystemUser implements AclUser {

	private static final long serialVersionUID = 1L;
	
	public static final String OBJECT_TYPE = "sas:aclSystemUser";
	
	public static final AclSystemUser ACL_SYSTEM_USER = new AclSystemUser();

	public String getPrincipalName() {
		return "<system>";
	}

	public String getPrincipalId() {
		return "<system>";
	}

	public String getId() {
		return "<system>";
	}

	public String getTypeId() {
		return OBJECT_TYPE;
	}
	
	/**
	 * Any AclSystemUser compares as 0, null or a principal without an id as 1, and any other
	 * principal by string order of "<system>" against its principal id.
	 */
	public int compareTo(AclPrincipal o) {
		if (o instanceof AclSystemUser) return 0;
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
		return "AclSystemUser [principalName=<system>, principalId=<system>, identifier=<system>, objectType=<system>]";
	}
}
