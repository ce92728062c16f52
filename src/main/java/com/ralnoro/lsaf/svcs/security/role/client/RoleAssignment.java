package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.HashSet;
import java.util.Set;

/**
 * A role bound to a context, with the principals that hold it there.
 */
public class RoleAssignment extends RoleAssignmentDescriptor {

	private static final long serialVersionUID = 1L;

	private Set<Principal> members = new HashSet<Principal>();

	public RoleAssignment() {
		super();
	}

	public RoleAssignment(final ObjectIdentity context, final RoleDescriptor roleDescriptor, final Set<Principal> members) {
		super(context, roleDescriptor);
		this.members = members;
	}

	public Set<Principal> getMembers() {
		return members;
	}

	public void setMembers(final Set<Principal> members) {
		this.members = members;
	}

	/**
	 * Add the principals to the members.
	 */
	public void addMembers(final Set<Principal> members) {
		this.members.addAll(members);
	}
}
