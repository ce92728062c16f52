package com.ralnoro.lsaf.svcs.security.privilege.server;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Callback which can be invoked to register privileges.
 */
public interface PrivilegeRegistrarCallback {

	/**
	 * Register a privilege against an object type.
	 * @param objectType the object type
	 * @param privilege for object type
	 */
	void registerPrivilege(String objectType, Privilege privilege);

}
