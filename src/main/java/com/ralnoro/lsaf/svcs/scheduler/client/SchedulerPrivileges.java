/*
 * Defines two schedule privileges as shared constants. One covers only the caller's own schedules,
 * and the other also covers every user's schedules. The class cannot be instantiated.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

public final class SchedulerPrivileges {

	public static final Privilege PRIVILEGE_MANAGE_SCHEDULES;
	public static final Privilege PRIVILEGE_MANAGE_ALL_SCHEDULES;

	static {
		PRIVILEGE_MANAGE_SCHEDULES = new Privilege("PRIVILEGE_MANAGE_SCHEDULES", "Manage My Schedules",
				"Can create schedules for yourself");
		PRIVILEGE_MANAGE_ALL_SCHEDULES = new Privilege("PRIVILEGE_MANAGE_ALL_SCHEDULES", "Manage All Schedules",
				"Can create schedules for yourself and manage all users' schedules");
	}
	
	// Do NOT construct me...
	private SchedulerPrivileges() {
		
	}
}
