package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

/**
 * A principal named by an access control list that no longer resolves to a known user or group. Its
 * principal id is its id; it has no name of its own.
 */
public abstract class AclPrincipalUnknown extends AbstractIdentifiable implements AclPrincipal {

	private static final long serialVersionUID = 1L;

	public AclPrincipalUnknown(String typeId) {
		super(typeId);
	}

	public AclPrincipalUnknown(String typeId, String principalId) {
		super(typeId, principalId);
	}

	@Override
	public String getPrincipalId() {
		return getId();
	}

	@Override
	public String getPrincipalName() {
		return getId();
	}

	@Override
	public int compareTo(AclPrincipal o) {
		if (o == null || o.getPrincipalId() == null)
			return getId() == null ? 0 : 1;
		return getId() == null ? -1 : getId().compareTo(o.getPrincipalId());
	}
}
