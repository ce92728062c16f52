package com.ralnoro.lsaf.security.privilege;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Container class for {@link ScopedPrivilege}. It provides centralized access to scoped privileges
 * in one place.
 * <p> The class also provides a list of all scoped privileges and privilege identifiers.
 */
public abstract class ScopedPrivileges {

	/**
	 * Scoped Privilege constant for propagate permissions.
	 */
	public static final ScopedPrivilege PRIVILEGE_ACL_PROPAGATION = new ScopedPrivilege("PRIVILEGE_ACL_PROPAGATION", "Propagate Permissions");

	/**
	 * Scoped Privilege constant for enable versioning.
	 */
	public static final ScopedPrivilege PRIVILEGE_ENABLE_VERSIONING = new ScopedPrivilege("PRIVILEGE_ENABLE_VERSIONING", "Enable Versioning");

	/**
	 * Scoped Privilege constant for manage versioning.
	 */
	public static final ScopedPrivilege PRIVILEGE_MANAGE_VERSIONING = new ScopedPrivilege("PRIVILEGE_MANAGE_VERSIONING", "Manage Versioning");

	/**
	 * Scoped Privilege constant for manage locks.
	 */
	public static final ScopedPrivilege PRIVILEGE_MANAGE_LOCKS = new ScopedPrivilege("PRIVILEGE_MANAGE_LOCKS", "Manage Locking");

	/**
	 * Scoped Privilege constant for manage state.
	 */
	public static final ScopedPrivilege PRIVILEGE_MANAGE_STATE = new ScopedPrivilege("PRIVILEGE_MANAGE_STATE", "Manage State");

	/**
	 * Scoped Privilege constant for permanent delete.
	 */
	public static final ScopedPrivilege PRIVILEGE_PERMANENTLY_DELETE = new ScopedPrivilege("PRIVILEGE_PERMANENTLY_DELETE", "Permanently Delete Items");

	/**
	 * Scoped Privilege constant for restore.
	 */
	public static final ScopedPrivilege PRIVILEGE_RESTORE = new ScopedPrivilege("PRIVILEGE_RESTORE", "Restore Items Deleted by Others");

	/**
	 * Scoped Privilege constant for sign.
	 */
	public static final ScopedPrivilege PRIVILEGE_SIGN_FILE = new ScopedPrivilege("PRIVILEGE_SIGN_FILE", "Sign Files");

	/**
	 * Scoped Privilege constant for manage shared folders.
	 */
	public static final ScopedPrivilege PRIVILEGE_MANAGE_SHARED_FOLDERS = new ScopedPrivilege("PRIVILEGE_MANAGE_SHARED_FOLDERS", "Manage Shared Folders");

	/**
	 * Scoped Privilege constant for manage membership.
	 */
	public static final ScopedPrivilege PRIVILEGE_MANAGE_MEMBERSHIP = new ScopedPrivilege("PRIVILEGE_MANAGE_MEMBERSHIP", "Manage Membership");

	/**
	 * Scoped Privilege constant for manage roles.
	 */
	public static final ScopedPrivilege PRIVILEGE_MANAGE_ROLES = new ScopedPrivilege("PRIVILEGE_MANAGE_ROLES", "Manage Roles");

	/**
	 * Scoped Privilege constant for create process flows.
	 */
	public static final ScopedPrivilege PRIVILEGE_CREATE_PROCESS_FLOWS = new ScopedPrivilege("PRIVILEGE_CREATE_PROCESS_FLOWS", "Create Process Flows");

	/**
	 * Scoped Privilege constant for manage process flows.
	 */
	public static final ScopedPrivilege PRIVILEGE_MANAGE_PROCESS_FLOWS = new ScopedPrivilege("PRIVILEGE_MANAGE_PROCESS_FLOWS", "Manage Process Flows");

	/**
	 * Scoped Privilege constant for process flows administration.
	 */
	public static final ScopedPrivilege PRIVILEGE_PROCESS_FLOW_ADMINISTRATION = new ScopedPrivilege("PRIVILEGE_PROCESS_FLOW_ADMINISTRATION", "Administer Process Flows");

	/**
	 * Scoped Privilege constant for manage study.
	 */
	public static final ScopedPrivilege PRIVILEGE_MANAGE_STUDIES = new ScopedPrivilege("PRIVILEGE_MANAGE_STUDIES", "Manage Study");

	/**
	 * The list of all scoped privileges. <b>This list must be edited when new scoped privileges are added, removed or updated</b>
	 */
	public static final Set<ScopedPrivilege> ALL_SCOPED_PRIVILEGES = Collections.unmodifiableSet(new HashSet<>(
		Arrays.asList(
			PRIVILEGE_ACL_PROPAGATION,
			PRIVILEGE_CREATE_PROCESS_FLOWS,
			PRIVILEGE_MANAGE_VERSIONING,
			PRIVILEGE_ENABLE_VERSIONING,
			PRIVILEGE_MANAGE_LOCKS,
			PRIVILEGE_MANAGE_MEMBERSHIP,
			PRIVILEGE_MANAGE_PROCESS_FLOWS,
			PRIVILEGE_MANAGE_ROLES,
			PRIVILEGE_MANAGE_STATE,
			PRIVILEGE_MANAGE_STUDIES,
			PRIVILEGE_PERMANENTLY_DELETE,
			PRIVILEGE_PROCESS_FLOW_ADMINISTRATION,
			PRIVILEGE_RESTORE,
			PRIVILEGE_SIGN_FILE,
			PRIVILEGE_MANAGE_SHARED_FOLDERS
		)
	));

	/**
	 * The list of all scoped privilege identifiers. <b>This list must be edited when new scoped privileges are added,
	 * removed or updated</b>
	 */
	public static final Set<String> ALL_SCOPED_PRIVILEGE_IDS = Collections.unmodifiableSet(new HashSet<>(
		Arrays.asList(
			ScopedPrivileges.PRIVILEGE_ACL_PROPAGATION.getId(),
			ScopedPrivileges.PRIVILEGE_CREATE_PROCESS_FLOWS.getId(),
			ScopedPrivileges.PRIVILEGE_MANAGE_VERSIONING.getId(),
			ScopedPrivileges.PRIVILEGE_ENABLE_VERSIONING.getId(),
			ScopedPrivileges.PRIVILEGE_MANAGE_LOCKS.getId(),
			ScopedPrivileges.PRIVILEGE_MANAGE_MEMBERSHIP.getId(),
			ScopedPrivileges.PRIVILEGE_MANAGE_PROCESS_FLOWS.getId(),
			ScopedPrivileges.PRIVILEGE_MANAGE_ROLES.getId(),
			ScopedPrivileges.PRIVILEGE_MANAGE_STATE.getId(),
			ScopedPrivileges.PRIVILEGE_MANAGE_STUDIES.getId(),
			ScopedPrivileges.PRIVILEGE_PERMANENTLY_DELETE.getId(),
			ScopedPrivileges.PRIVILEGE_PROCESS_FLOW_ADMINISTRATION.getId(),
			ScopedPrivileges.PRIVILEGE_RESTORE.getId(),
			ScopedPrivileges.PRIVILEGE_SIGN_FILE.getId(),
			ScopedPrivileges.PRIVILEGE_MANAGE_SHARED_FOLDERS.getId()
		)
	));

}
