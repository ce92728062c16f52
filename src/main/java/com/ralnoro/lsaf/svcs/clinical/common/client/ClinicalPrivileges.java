package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Provides enumerations of clinical-related system privileges that can be assigned to users.
 * 
 * <p>
 * See {@link Privilege}
 * </p>
 */
public final class ClinicalPrivileges {
	/**
	 * Study-related privilege
	 */
	public static final Privilege PRIVILEGE_MANAGE_STUDY = new Privilege("PRIVILEGE_MANAGE_STUDIES", "Manage Study",
			"Can manage studies");

	/**
	 * Data standards-related privilege
	 */
	public static final Privilege PRIVILEGE_MANAGE_STANDARDS = new Privilege("PRIVILEGE_MANAGE_STANDARDS",
			"Manage Standards", "Can manage data standards and dictionaries");

	/**
	 * Holds only the shared static Privilege constants. No instances can be made.
	 */
	private ClinicalPrivileges() {
	}

}
