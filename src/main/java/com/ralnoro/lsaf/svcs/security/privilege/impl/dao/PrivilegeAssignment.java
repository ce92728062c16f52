package com.ralnoro.lsaf.svcs.security.privilege.impl.dao;

import java.util.HashSet;
import java.util.Set;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;

/**
 * The assignment of a privilege in a context, with the principals it is assigned to.
 */
public class PrivilegeAssignment extends PrivilegeAssignmentDescriptor {

	private static final long serialVersionUID = 1L;

	// The principals that hold the privilege in the context; a new assignment has none
	private Set<Principal> members = new HashSet<Principal>();

	public PrivilegeAssignment() {
		super();
	}

	/**
	 * Creates an assignment of the privilege in the context, without members.
	 *
	 * @param context the context in which the privilege is assigned
	 * @param privilegeIdentifier the identifier of the privilege
	 */
	public PrivilegeAssignment(PrivilegeContext context, String privilegeIdentifier) {
		super(new ObjectIdentity(context), privilegeIdentifier);
	}

	public Set<Principal> getMembers() {
		return members;
	}

	public void setMembers(Set<Principal> members) {
		this.members = members;
	}
}
