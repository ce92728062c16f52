package com.ralnoro.lsaf.svcs.security.privilege.server;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

import java.util.Locale;
import java.util.Set;

/**
 * Interface which defines service needed to register privileges.
 */
public interface PrivilegeRegistrar {

	/**
	 * Register privileges using callback.
	 * @param callback the callback
	 */
	void registerPrivilegeMappings(PrivilegeRegistrarCallback callback);

	/**
	 * Get all privileges defined in the registrar.
	 * @param locale the locale
	 * @return set of privileges
	 */
	Set<Privilege> getPrivileges(Locale locale);

}
