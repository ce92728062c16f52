package com.ralnoro.lsaf.security.privilege;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Container class for {@link GlobalPrivilege}. It provides centralized access to global privileges
 * in one place.
 * <p> The class also provides a list of all global privileges and privilege identifiers.
 */
public abstract class GlobalPrivileges {

	/**
	 * Global Privilege constant for View Administrative Dashboard Tiles.
	 */
	public static final GlobalPrivilege PRIVILEGE_VIEW_ADMINISTRATIVE_DASHBOARD_TILES = new GlobalPrivilege("PRIVILEGE_VIEW_ADMINISTRATIVE_DASHBOARD_TILES", "View Administrative Dashboard Tiles");

	/**
	 * Global Privilege constant for Manage System Message.
	 */
	public static final GlobalPrivilege PRIVILEGE_MANAGE_SYSTEM_MESSAGE = new GlobalPrivilege("PRIVILEGE_MANAGE_SYSTEM_MESSAGE", "Manage System Message");

	/**
	 * Global Privilege constant for Create Top-Level Context.
	 */
	public static final GlobalPrivilege PRIVILEGE_CREATE_TOPLEVEL_CONTEXTS = new GlobalPrivilege("PRIVILEGE_CREATE_TOPLEVEL_CONTEXTS", "Create Top-Level Context");

	/**
	 * Global Privilege constant for Manage Checked-out Files.
	 */
	public static final GlobalPrivilege PRIVILEGE_MANAGE_CHECKEDOUT_FILES = new GlobalPrivilege("PRIVILEGE_MANAGE_CHECKEDOUT_FILES", "Manage Checked-out Files");

	/**
	 * Global Privilege constant for Access WebDAV.
	 */
	public static final GlobalPrivilege PRIVILEGE_WEBDAV_ACCESS = new GlobalPrivilege("PRIVILEGE_WEBDAV_ACCESS", "Access WebDAV");

	/**
	 * Global Privilege constant for Manage All Sessions.
	 */
	public static final GlobalPrivilege PRIVILEGE_MANAGE_ALL_SESSIONS = new GlobalPrivilege("PRIVILEGE_MANAGE_ALL_SESSIONS", "Manage All Sessions");

	/**
	 * Global Privilege constant for Create Session.
	 */
	public static final GlobalPrivilege PRIVILEGE_SUBMIT_SESSION = new GlobalPrivilege("PRIVILEGE_SUBMIT_SESSION", "Create Session");

	/**
	 * Global Privilege constant for Create Message.
	 */
	public static final GlobalPrivilege PRIVILEGE_CREATE_MESSAGE = new GlobalPrivilege("PRIVILEGE_CREATE_MESSAGE", "Create Message");

	/**
	 * Global Privilege constant for Manage All Schedules.
	 */
	public static final GlobalPrivilege PRIVILEGE_MANAGE_ALL_SCHEDULES = new GlobalPrivilege("PRIVILEGE_MANAGE_ALL_SCHEDULES", "Manage All Schedules");

	/**
	 * Global Privilege constant for Manage My Schedules.
	 */
	public static final GlobalPrivilege PRIVILEGE_MANAGE_SCHEDULES = new GlobalPrivilege("PRIVILEGE_MANAGE_SCHEDULES", "Manage My Schedules");

	/**
	 * Global Privilege constant for View Audit History.
	 */
	public static final GlobalPrivilege PRIVILEGE_AUDIT_REPORTING = new GlobalPrivilege("PRIVILEGE_AUDIT_REPORTING", "View Audit History");

	/**
	 * Global Privilege constant for Manage User Accounts.
	 */
	public static final GlobalPrivilege PRIVILEGE_MANAGE_USER_ACCOUNTS = new GlobalPrivilege("PRIVILEGE_MANAGE_USER_ACCOUNTS", "Manage User Accounts");

	/**
	 * Global Privilege constant for Manage User Account General Information
	 */
	public static final GlobalPrivilege PRIVILEGE_MANAGE_USERS = new GlobalPrivilege("PRIVILEGE_MANAGE_USERS", "Manage User Account General Information");

	/**
	 * Global Privilege constant for View List of User Accounts
	 */
	public static final GlobalPrivilege PRIVILEGE_VIEW_USERS = new GlobalPrivilege("PRIVILEGE_VIEW_USERS", "View List of User Accounts");

	/**
	 * Global Privilege constant for Manage Extended Attributes.
	 */
	public static final GlobalPrivilege PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES = new GlobalPrivilege("PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES", "Manage Extended Attributes");

	/**
	 * Global Privilege constant for Manage Process Flow Definitions.
	 */
	public static final GlobalPrivilege PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS = new GlobalPrivilege("PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS", "Manage Process Flow Definitions");

	/**
	 * Global Privilege constant for Manage Standards.
	 */
	public static final GlobalPrivilege PRIVILEGE_MANAGE_STANDARDS = new GlobalPrivilege("PRIVILEGE_MANAGE_STANDARDS", "Manage Standards");

	/**
	 * The list of all global privileges. <b>This list must be edited when new privileges are added, removed or updated</b>
	 */
	public static final Set<GlobalPrivilege> ALL_GLOBAL_PRIVILEGES = Collections.unmodifiableSet(new HashSet<>(
		Arrays.asList(
			PRIVILEGE_AUDIT_REPORTING,
			PRIVILEGE_CREATE_MESSAGE,
			PRIVILEGE_CREATE_TOPLEVEL_CONTEXTS,
			PRIVILEGE_MANAGE_ALL_SCHEDULES,
			PRIVILEGE_MANAGE_ALL_SESSIONS,
			PRIVILEGE_MANAGE_CHECKEDOUT_FILES,
			PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES,
			PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS,
			PRIVILEGE_MANAGE_SCHEDULES,
			PRIVILEGE_MANAGE_STANDARDS,
			PRIVILEGE_MANAGE_SYSTEM_MESSAGE,
			PRIVILEGE_MANAGE_USER_ACCOUNTS,
			PRIVILEGE_MANAGE_USERS,
			PRIVILEGE_SUBMIT_SESSION,
			PRIVILEGE_VIEW_ADMINISTRATIVE_DASHBOARD_TILES,
			PRIVILEGE_VIEW_USERS,
			PRIVILEGE_WEBDAV_ACCESS
		)
	));

	/**
	 * The list of all global privilege identifiers. <b>This list must be edited when new privileges are added,
	 * removed or updated</b>
	 */
	public static final Set<String> ALL_GLOBAL_PRIVILEGE_IDS = Collections.unmodifiableSet(new HashSet<>(
		Arrays.asList(
			GlobalPrivileges.PRIVILEGE_AUDIT_REPORTING.getId(),
			GlobalPrivileges.PRIVILEGE_CREATE_MESSAGE.getId(),
			GlobalPrivileges.PRIVILEGE_CREATE_TOPLEVEL_CONTEXTS.getId(),
			GlobalPrivileges.PRIVILEGE_MANAGE_ALL_SCHEDULES.getId(),
			GlobalPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS.getId(),
			GlobalPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES.getId(),
			GlobalPrivileges.PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES.getId(),
			GlobalPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS.getId(),
			GlobalPrivileges.PRIVILEGE_MANAGE_SCHEDULES.getId(),
			GlobalPrivileges.PRIVILEGE_MANAGE_STANDARDS.getId(),
			GlobalPrivileges.PRIVILEGE_MANAGE_SYSTEM_MESSAGE.getId(),
			GlobalPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS.getId(),
			GlobalPrivileges.PRIVILEGE_MANAGE_USERS.getId(),
			GlobalPrivileges.PRIVILEGE_SUBMIT_SESSION.getId(),
			GlobalPrivileges.PRIVILEGE_VIEW_ADMINISTRATIVE_DASHBOARD_TILES.getId(),
			GlobalPrivileges.PRIVILEGE_VIEW_USERS.getId(),
			GlobalPrivileges.PRIVILEGE_WEBDAV_ACCESS.getId()
		)
	));
}
