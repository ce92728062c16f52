package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

/**
 * A virtual principal representing the object owner used to define ownership permissions.
 * 
 * Requires unique AclOwner.OBJECT_TYPE and unless custom Acl support is being implemented,
 * it can be assumed that a single instance of AclOwner will exist within the system.
 *
 */
public class AclOwner extends AbstractIdentifiable implements AclPrincipal {

	private static final long serialVersionUID = 1L;
	
	public static final String OBJECT_TYPE = "sas:aclOwner";	
	public static final String PRINCIPAL_NAME = "Owner";
	
	private final String principalId;

	public AclOwner(String principalId) {
		super(OBJECT_TYPE, principalId);
		this.principalId = principalId;
	}

	@Override
	public String getPrincipalId() {
		return principalId;
	}

	@Override
	public String getPrincipalName() {
		return PRINCIPAL_NAME;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends only on the class name. Together with equals, every AclOwner is equal
		// to every other whatever its principalId.
		result = prime * result + ((AclOwner.class.getName() == null) ? 0 : AclOwner.class.getName().hashCode());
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
		return "AclOwner [principalId=" + principalId + "]";
	}

	@Override
	public int compareTo(AclPrincipal o) {
		// Any AclOwner compares equal; every other principal, and null, gives -1.
		return (o instanceof AclOwner) ? 0 : -1;
	}

}
