/*
 * Declares the depot module's six privileges, with text localized through DepotMessages, and maps
 * each one to the object types where it may be granted. The framework obtains definitions from
 * getPrivileges and scope from registerPrivilegeMappings. The class keeps no state, so the two
 * calls do not depend on each other's order.
 */
package com.ralnoro.lsaf.svcs.content.depot.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotPrivileges;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotMessages;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryPrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

public class DepotPrivilegeRegistrar implements PrivilegeRegistrar {

	/**
	 * Localizes all six constants for the given locale in one call; the result does not depend on
	 * instance state.
	 */
	@Override
	public Set<Privilege> getPrivileges(Locale locale) {
		// These six are the only privileges mapped below. Their localized text comes from
		// DepotMessages for the given locale.
		return PrivilegeUtils.generateLocalizedPrivileges(DepotMessages.getAccessor(), locale, DepotPrivileges.PRIVILEGE_DISABLE_VERSIONING,
				DepotPrivileges.PRIVILEGE_ENABLE_VERSIONING, DepotPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES, DepotPrivileges.PRIVILEGE_OPEN_CONTEXT,
				RepositoryPrivileges.PRIVILEGE_MANAGE_VERSIONING, RepositoryPrivileges.PRIVILEGE_MANAGE_SHARED_FOLDERS);
	}

	/**
	 * Managing checked-out files is granted only at tenant level. The versioning, open-context and
	 * shared folder privileges go to organization, project and analysis, never to the tenant.
	 */
	@Override
	public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
		// Tenant
		callback.registerPrivilege("sas:tenant", DepotPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES);

		// Organization
		callback.registerPrivilege("sas:organization", DepotPrivileges.PRIVILEGE_DISABLE_VERSIONING);
		// This list of five is repeated unchanged for project and analysis. A privilege added at
		// one of these levels is granted only there unless the other blocks are edited too.
		callback.registerPrivilege("sas:organization", DepotPrivileges.PRIVILEGE_ENABLE_VERSIONING);
		callback.registerPrivilege("sas:organization", DepotPrivileges.PRIVILEGE_OPEN_CONTEXT);
		// The two RepositoryPrivileges constants are localized through DepotMessages in
		// getPrivileges and mapped here alongside the depot ones.
		callback.registerPrivilege("sas:organization", RepositoryPrivileges.PRIVILEGE_MANAGE_VERSIONING);
		callback.registerPrivilege("sas:organization", RepositoryPrivileges.PRIVILEGE_MANAGE_SHARED_FOLDERS);

		// Project
		callback.registerPrivilege("sas:project", DepotPrivileges.PRIVILEGE_DISABLE_VERSIONING);
		callback.registerPrivilege("sas:project", DepotPrivileges.PRIVILEGE_ENABLE_VERSIONING);
		callback.registerPrivilege("sas:project", DepotPrivileges.PRIVILEGE_OPEN_CONTEXT);
		callback.registerPrivilege("sas:project", RepositoryPrivileges.PRIVILEGE_MANAGE_VERSIONING);
		callback.registerPrivilege("sas:project", RepositoryPrivileges.PRIVILEGE_MANAGE_SHARED_FOLDERS);

		// Analysis
		callback.registerPrivilege("sas:analysis", DepotPrivileges.PRIVILEGE_DISABLE_VERSIONING);
		// Analysis is the last level mapped; no depot, folder or file type receives any of these
		// privileges from this registrar.
		callback.registerPrivilege("sas:analysis", DepotPrivileges.PRIVILEGE_ENABLE_VERSIONING);
		callback.registerPrivilege("sas:analysis", DepotPrivileges.PRIVILEGE_OPEN_CONTEXT);
		callback.registerPrivilege("sas:analysis", RepositoryPrivileges.PRIVILEGE_MANAGE_VERSIONING);
		callback.registerPrivilege("sas:analysis", RepositoryPrivileges.PRIVILEGE_MANAGE_SHARED_FOLDERS);
	}

}
