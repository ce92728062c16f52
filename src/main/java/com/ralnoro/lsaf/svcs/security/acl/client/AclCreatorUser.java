/*
 * Single placeholder principal that stands for an object's creator; its name, principal id and id
 * are all "<creator>". Any instance of this exact class equals any other. compareTo orders it
 * against other principals by comparing "<creator>" with their principal id and places null or
 * id-less principals before it.
 */
package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * A virtual AclUser used in Pass-through ACLs that will resolve to the creator of the object.
 * 
 */
public class AclCreatorUser implements AclUser {

	private static final long serialVersionUID = 1L;

	public static final String OBJECT_TYPE = "sas:aclCreatorUser";	
	public static final String USERID = "<creator>";
	public static final AclCreatorUser ACL_CREATOR_USER = new AclCreatorUser();

	/**
	 * Private so that callers use the shared ACL_CREATOR_USER instance.
	 */
	private AclCreatorUser() {
		// private constructor to ensure we use static instance
	}
	
	@Override
	public String getPrincipalName() {
		return USERID;
	}
	
	@Override
	public String getPrincipalId() {
		return USERID;
	}
	
	@Override
	public String getId() {
		return USERID;
	}

	@Override
	public String getTypeId() {
		return OBJECT_TYPE;
	}

	@Override
	public int compareTo(AclPrincipal o) {
		if (o instanceof AclCreatorUser)
			return 0;
		return (o == null || o.getPrincipalId() == null) ? 1 : USERID.compareTo(o.getPrincipalId());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((USERID == null) ? 0 : USERID.hashCode());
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
		return "AclCreatorUser [getPrincipalName()=" + this.getPrincipalName() + "]";
	}

}
