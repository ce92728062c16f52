package com.ralnoro.hls.security.privilege.impl;

import com.ralnoro.hls.security.privilege.Privilege;

/**
 * Maps privileges from the com.ralnoro.hls object models to the SVCS client object models.
 */
public final class PrivilegeHelper {

	private PrivilegeHelper() {
	}

	/**
	 * Converts an API privilege into a client privilege (identifier and name); null gives null.
	 */
	public static com.ralnoro.lsaf.svcs.security.privilege.client.Privilege toPrivilege(final Privilege privilege) {
		if (privilege == null) {
			return null;
		}
		return new com.ralnoro.lsaf.svcs.security.privilege.client.Privilege(privilege.getIdentifier(), privilege.getName(), null);
	}
}
