package com.ralnoro.lsaf.svcs.execution.session.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * This class contains the list of privileges for SAS sessions
 * 
 */
public final class SessionPrivileges
{
	/**
	 * The 'PRIVILEGE_SUBMIT_SESSION' privilege is required for creating new
	 * sessions
	 */
	public static final Privilege PRIVILEGE_SUBMIT_SESSION = new Privilege("PRIVILEGE_SUBMIT_SESSION", "Create SAS Session", "Can create a SAS session");

	/** 
	 * The 'PRIVILEGE_MANAGE_ALL_SESSIONS' privilege is required for creating new sessions 
	 * but also for managing sessions of all logged on users 
	 */
	public static final Privilege PRIVILEGE_MANAGE_ALL_SESSIONS = new Privilege("PRIVILEGE_MANAGE_ALL_SESSIONS", "Manage All SAS Sessions",
			"Can create a SAS session and can manage all users' SAS sessions");

	/**
	 * Private constructor, this class only contains some constants
	 * 
	 */
	private SessionPrivileges()
	{
	}

}
