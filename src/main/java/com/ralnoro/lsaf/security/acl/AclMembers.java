package com.ralnoro.lsaf.security.acl;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.type.TypeConstants;
import com.ralnoro.lsaf.security.principal.Principal;

/**
 * The members of the context an object belongs to, as a principal of an ACL entry.
 */
public class AclMembers extends AbstractIdentifiable implements Principal {

	private static final long serialVersionUID = 3237525193371527484L;

	public static final String PRINCIPAL_NAME = "Members";

	private final String principalId;

	public AclMembers(String principalId) {
		super(TypeConstants.TYPE_ACL_MEMBERS, principalId);
		this.principalId = principalId;
	}

	public String getPrincipalId() {
		return principalId;
	}

	public String getPrincipalName() {
		return PRINCIPAL_NAME;
	}

	/**
	 * There is one such principal, so all instances are equal.
	 */
	@Override
	public int hashCode() {
		return AclMembers.class.getName().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass();
	}

	@Override
	public String toString() {
		return "AclMembers [principalId=" + principalId + "]";
	}
}
