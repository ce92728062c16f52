package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * Represents a system user for an ACL principal. A system user is a principal no linked to an existing user or group, but
 * to a special service user.
 */
public class AclSystemUser implements AclUser {

	// @formatter:off
	/**
	 * Serialization Id
	 */
	private static final long serialVersionUID = 1L;
	/** Type id */
	public static final String OBJECT_TYPE = "sas:aclSystemUser";
	/** The class UserId */
	public static final String USERID = "<system>";
	/**
	 * The static AclSystemUser instance
	 */
	public static final AclSystemUser ACL_SYSTEM_USER = new AclSystemUser();

	// @formatter:on
	// ======================================================
	// O V E R R I D E S
	// ======================================================

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal#getPrincipalName()
	 */
	public String getPrincipalName() {
		// The name, principal id and id all return USERID, "<system>".
		return USERID;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal#getPrincipalId()
	 */
	public String getPrincipalId() {
		return USERID;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal#getId()
	 */
	public String getId() {
		return USERID;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal#getTypeId()
	 */

	public String getTypeId() {
		// OBJECT_TYPE "sas:aclSystemUser" is what separates this principal from a creator user by
		// type id.
		return OBJECT_TYPE;

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(AclPrincipal o) {
		/*
		 * Another system principal compares as equal (0); null, or a principal
		 * without an id, sorts first; any other principal is ordered by principal id.
		 */
		if (o instanceof AclSystemUser)
			return 0;
		if (o == null || o.getPrincipalId() == null)
			return 1;
		return getPrincipalId().compareTo(o.getPrincipalId());

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#hashCode()
	 */

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// No instance state is hashed, so every instance gets the same hash: 31 * 1 +
		// USERID.hashCode().
		result = prime * result + USERID.hashCode();
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */

	@Override
	public boolean equals(Object obj) {
		// There is no explicit constructor, so other instances can be created with new. They are
		// all equal to ACL_SYSTEM_USER because only the class is compared.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a creator user is never equal to this one even though both are
		// AclUser.
		if (getClass() != obj.getClass())
			return false;
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Output shows only the principal name.
		return "AclSystemUser [getPrincipalName()=" + getPrincipalName() + "]";
	}
}
