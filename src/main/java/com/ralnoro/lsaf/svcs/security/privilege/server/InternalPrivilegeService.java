package com.ralnoro.lsaf.svcs.security.privilege.server;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;

import java.util.Set;

/**
 * Internal methods which should only be used by privilege framework.
 */
public interface InternalPrivilegeService {

	/**
	 * Registers privileges with an object type.
	 * @param objectType the new object type
	 * @param privileges that should be mapped to object type
	 */
	void registerPrivileges(String objectType, Set<Privilege> privileges);

	/**
	 * Remove specified privileges.
	 * @param context - privilege context
	 * @param privileges set of privileges
	 */
	void retirePrivileges(PrivilegeContext context, Set<Privilege> privileges);

}
