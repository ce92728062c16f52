/*
 * Represents the placeholder ACL user whose name, id and identifier are all the literal
 * "<creator>", exposed as one shared instance behind a private constructor. Equality is by class
 * alone, so every instance of this class is equal and hashes alike.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

public class AclCreatorUser implements AclUser {

	private static final long serialVersionUID = 1L;
	
	public static final String OBJECT_TYPE = "sas:aclCreatorUser";
	public static final String USERID = "<creator>";
	
	public static final AclCreatorUser ACL_CREATOR_USER = new AclCreatorUser();
	
	private AclCreatorUser() {
	}

	public String getPrincipalName() {
		return USERID;
	}

	public String getPrincipalId() {
		return USERID;
	}

	public String getId() {
		return USERID;
	}

	public String getTypeId() {
		return OBJECT_TYPE;
	}
	
	/**
	 * Returns 0 for another creator user and 1 for null or a principal without an id; otherwise
	 * compares "<creator>" with that id as strings, e.g. against "<system>" the result is negative
	 * because 'c' precedes 's'.
	 */
	public int compareTo(AclPrincipal o) {
		if (o instanceof AclCreatorUser) return 0;
		return (o == null || o.getPrincipalId() == null) ? 1 : USERID.compareTo(o.getPrincipalId());
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + USERID.hashCode();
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
		return "AclCreatorUser [getPrincipalName()=" + getPrincipalName() + "]";
	}	
}
