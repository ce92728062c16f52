package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

/**
 * A virtual principal standing for the members of a context, used to give permissions to them. Its principal id is the identifier of the membership.
 */
public class AclMembers extends AbstractIdentifiable implements AclPrincipal {

	private static final long serialVersionUID = 1L;

	public static final String OBJECT_TYPE = "sas:aclMembers";

	public static final String PRINCIPAL_NAME = "Members";

	public AclMembers(final String principalId) {
		super(OBJECT_TYPE, principalId);
	}

	@Override
	public String getPrincipalId() {
		return getId();
	}

	@Override
	public String getPrincipalName() {
		return PRINCIPAL_NAME;
	}

	@Override
	public int compareTo(final AclPrincipal o) {
		return getId() == null ? (o.getPrincipalId() == null ? 0 : -1)
				: (o.getPrincipalId() == null ? 1 : getId().compareTo(o.getPrincipalId()));
	}
}
