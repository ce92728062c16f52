/*
 * Instances always have the object type sas:role. This context is where the role is defined,
 * unlike the assignment context held by AssignedRole.
 */
package com.ralnoro.hls.security.role;

import com.ralnoro.hls.common.AbstractIdentifiable;
import com.ralnoro.hls.common.ObjectIdentity;

/**
 * Identifies a role: identifier, name and the context the role is defined in.
 */
public class RoleDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constructor call passes this to the identifiable base as the object type, together with
	 * the given identifier.
	 */
	public static final String OBJECT_TYPE = "sas:role";

	private final String name;
	private final ObjectIdentity roleContext;

	public RoleDescriptor(String identifier, String name, ObjectIdentity roleContext) {
		super(OBJECT_TYPE, identifier);
		this.name = name;
		this.roleContext = roleContext;
	}

	public String getName() {
		return name;
	}

	public ObjectIdentity getRoleContext() {
		return roleContext;
	}

	@Override
	public String toString() {
		// The identifier is left out of this text, so two descriptors with the same name and
		// context print alike.
		return "RoleDescriptor [name=" + name + ", roleContext=" + roleContext + "]";
	}
}
