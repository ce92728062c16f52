package com.ralnoro.lsaf.security.acl;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.type.TypeConstants;
import com.ralnoro.lsaf.security.principal.Principal;

/**
 * The owner of an object, as a principal of an ACL entry.
 */
public class AclOwner extends AbstractIdentifiable implements Principal {

	private static final long serialVersionUID = 2454692780469308005L;

	public static final String PRINCIPAL_NAME = "Owner";

	private final String principalId;

	public AclOwner(String principalId) {
		super(TypeConstants.TYPE_ACL_OWNER, principalId);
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
		return AclOwner.class.getName().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass();
	}

	@Override
	public String toString() {
		return "AclOwner [principalId=" + principalId + "]";
	}
}
