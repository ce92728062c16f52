/*
 * Joins an assigned role with the set of principals that hold it. The assigned role is fixed, but
 * setMembers can replace the member set.
 */
package com.ralnoro.hls.security.role;

import com.ralnoro.hls.security.principal.Principal;

import java.io.Serializable;
import java.util.Set;

/**
 * The principals that hold a role in a context.
 */
public class RoleAssignment implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AssignedRole assignedRole;
	/**
	 * The set is stored as passed and returned as stored, so a caller that changes it changes this
	 * assignment.
	 */
	private Set<Principal> members;

	public RoleAssignment(AssignedRole assignedRole, Set<Principal> members) {
		this.assignedRole = assignedRole;
		this.members = members;
	}

	public AssignedRole getAssignedRole() {
		return assignedRole;
	}

	public Set<Principal> getMembers() {
		return members;
	}

	public void setMembers(Set<Principal> members) {
		this.members = members;
	}

	@Override
	public String toString() {
		return "RoleAssignment [assignedRole=" + assignedRole + ", members=" + members + "]";
	}
}
