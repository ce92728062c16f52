/*
 * Holds one shared privilege constant for managing extended attributes, created once when the
 * class loads; the private constructor keeps the class from being instantiated.
 */
package com.ralnoro.lsaf.svcs.core.type.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Type privileges constants.
 *
 */
public final class TypePrivileges {
	public static final Privilege PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES;

	static {
		PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES = new Privilege(
				"PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES",
				"Manage Extended Attributes",
				"Can manage extended attributes");
	}

	private TypePrivileges() {
		super();
	}
}
