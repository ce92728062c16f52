/*
 * Pairs a role descriptor with the context the role is assigned in, which can differ from the
 * context the descriptor says the role is defined in. Both are fixed at construction, and equality
 * is object identity because equals and hashCode are not overridden.
 */
package com.ralnoro.hls.security.role;

import com.ralnoro.hls.common.ObjectIdentity;

import java.io.Serializable;

/**
 * A role as assigned in one context.
 */
public class AssignedRole implements Serializable {

	private static final long serialVersionUID = 1L;

	private final RoleDescriptor roleDescriptor;
	private final ObjectIdentity roleContext;

	public AssignedRole(RoleDescriptor roleDescriptor, ObjectIdentity roleContext) {
		this.roleDescriptor = roleDescriptor;
		this.roleContext = roleContext;
	}

	public RoleDescriptor getRoleDescriptor() {
		return roleDescriptor;
	}

	/**
	 * @return the context the role is assigned in
	 */
	public ObjectIdentity getRoleContext() {
		return roleContext;
	}

	@Override
	public String toString() {
		return "AssignedRole [roleDescriptor=" + roleDescriptor + ", roleContext=" + roleContext + "]";
	}
}
