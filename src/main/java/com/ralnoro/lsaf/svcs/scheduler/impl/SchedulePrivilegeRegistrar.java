/*
 * Supplies the scheduler's two privileges, manage all schedules and manage schedules, to the
 * privilege framework. getPrivileges returns both with text for the caller's locale, and
 * registerPrivilegeMappings binds both to the sas:tenant object type.
 */
package com.ralnoro.lsaf.svcs.scheduler.impl;

import com.ralnoro.lsaf.svcs.scheduler.client.SchedulerPrivileges;
import com.ralnoro.lsaf.svcs.scheduler.server.SchedulerMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

import java.util.Locale;
import java.util.Set;

public class SchedulePrivilegeRegistrar implements PrivilegeRegistrar {

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar#getPrivileges
	 * (java.util.Locale)
	 */
	@Override
	public Set<Privilege> getPrivileges(Locale locale) {
	    // The scheduler message accessor is passed along with the locale so the two privileges can
	    // carry text in that locale.
	    return PrivilegeUtils.generateLocalizedPrivileges(SchedulerMessages.getAccessor(), locale, SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES, SchedulerPrivileges.PRIVILEGE_MANAGE_SCHEDULES);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar#registerPrivilegeMappings
	 * (com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback)
	 */
	@Override
	public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
		//Tenant/global level privileges
		callback.registerPrivilege("sas:tenant", SchedulerPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES);
		// Both privileges map to the same tenant-level type, and this method registers no other
		// type for either.
		callback.registerPrivilege("sas:tenant", SchedulerPrivileges.PRIVILEGE_MANAGE_SCHEDULES);
	}

}
