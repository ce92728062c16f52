package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * Represents a creator user for an ACL principal
 */
public final class AclCreatorUser implements AclUser {

	// @formatter:off
	/**
	 * Serialization Id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Type id
	 */
	public static final String OBJECT_TYPE = "sas:aclCreatorUser";
	/**
	 * The class UserId
	 */
	public static final String USERID = "<creator>";

	/**
	 * The static AclCreatorUser instance
	 */
	public static final AclCreatorUser ACL_CREATOR_USER = new AclCreatorUser();

	/**
	 * Private constructor
	 */
	private AclCreatorUser() {
		// The only constructor is private, so code outside this class uses ACL_CREATOR_USER.
		super();
	}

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
		// Same text as USERID. The name, principal id and id all return "<creator>", so changing
		// one without the others makes them disagree.
		return "<creator>";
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
		// OBJECT_TYPE "sas:aclCreatorUser" is what separates this principal from a system user by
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
		 * Another creator principal compares as equal (0); null, or a principal
		 * without an id, sorts first; any other principal is ordered by principal id.
		 */
		if (o instanceof AclCreatorUser)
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
		// USERID.hashCode(). This matches equals, which treats all instances of this class as
		// equal.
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
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a system user or any other AclUser is never equal to this one.
		if (getClass() != obj.getClass())
			return false;
		// No fields are compared; any other instance of this exact class is equal.
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "AclCreatorUser [getPrincipalName()=" + getPrincipalName() + "]";
	}
}
