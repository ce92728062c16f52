package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractRevisionable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;

/**
 * Reference object for a {@link RoleAssignment}: a role bound to a context.
 */
public class RoleAssignmentDescriptor extends AbstractRevisionable {

	private static final long serialVersionUID = 1L;

	private ObjectIdentity context;

	private RoleDescriptor roleDescriptor;

	public static final String OBJECT_TYPE = "sas:roleAssignment";

	public RoleAssignmentDescriptor() {
		super(OBJECT_TYPE);
	}

	public RoleAssignmentDescriptor(final ObjectIdentity context, final RoleDescriptor roleDescriptor) {
		this();
		this.context = context;
		this.roleDescriptor = roleDescriptor;
	}

	public ObjectIdentity getContext() {
		return context;
	}

	public void setContext(final ObjectIdentity context) {
		this.context = context;
	}

	public RoleDescriptor getRoleDescriptor() {
		return roleDescriptor;
	}

	public void setRoleDescriptor(final RoleDescriptor roleDescriptor) {
		this.roleDescriptor = roleDescriptor;
	}

	/**
	 * @return <tt>true</tt> if the role is bound to a context other than the one that defines it (an
	 *         inherited binding)
	 */
	public boolean isAssigned() {
		return roleDescriptor != null && context != null && !context.equals(roleDescriptor.getContext());
	}
}
