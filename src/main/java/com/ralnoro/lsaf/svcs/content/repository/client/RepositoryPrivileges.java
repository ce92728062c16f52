package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * 
 * Provides definitions for all of the repository-specific privileges.
 * 
 * @see com.ralnoro.lsaf.svcs.security.privilege.client.Privilege
 * 
 */
public final class RepositoryPrivileges
{
	/*
	 * A user can create top-level contexts.
	 */
	public static final Privilege PRIVILEGE_CREATE_TOPLEVEL_CONTEXTS = new Privilege("PRIVILEGE_CREATE_TOPLEVEL_CONTEXTS", "Create Top-Level Context", "Can create top-level contexts");
	
	/*
	 * A user can enable versioning.
	 */
	public static final Privilege PRIVILEGE_ENABLE_VERSIONING = new Privilege("PRIVILEGE_ENABLE_VERSIONING", "Enable Versioning", "Can enable versioning");
	
	/*
	 * A user can disable versioning.
	 */
	public static final Privilege PRIVILEGE_DISABLE_VERSIONING = new Privilege("PRIVILEGE_DISABLE_VERSIONING", "Disable Versioning", "Can disable versioning");
	
	/*
	 * A user can enable/disable versioning and manage version retention limits.
	 */
	public static final Privilege PRIVILEGE_MANAGE_VERSIONING = new Privilege("PRIVILEGE_MANAGE_VERSIONING", "Manage Versioning",  "Can enable/disable versioning as well as manage version retention limits.");
	
	/*
	 * A user can manage files in a repository that are checked-out by other users.
	 */
	public static final Privilege PRIVILEGE_MANAGE_CHECKEDOUT_FILES = new Privilege("PRIVILEGE_MANAGE_CHECKEDOUT_FILES", "Manage Checked-out Files", "Can manage files checked out by other users");
	
	
	/*
	 * A user can manage the state of items in a repository.
	 */
	public static final Privilege PRIVILEGE_MANAGE_STATE = new Privilege("PRIVILEGE_MANAGE_STATE", "Manage State", "Can manage state");
	
	
	/*
	 * A user can lock and unlock files.
	 */
	public static final Privilege PRIVILEGE_MANAGE_LOCKS = new Privilege("PRIVILEGE_MANAGE_LOCKS", "Manage Locking", "Can lock and unlock files");
	
	/**
	 * Lets a user permanently delete items. In every definition here the first argument repeats
	 * the constant name.
	 */
	public static final Privilege PRIVILEGE_PERMANENTLY_DELETE = new Privilege("PRIVILEGE_PERMANENTLY_DELETE", "Permanently Delete Items", "Can permanently delete items");
	
	/*
	 * A user is granted the capability to manage shared folders and files within the repository.
	 */
	public static final Privilege PRIVILEGE_MANAGE_SHARED_FOLDERS = new Privilege("PRIVILEGE_MANAGE_SHARED_FOLDERS", "Manage Shared Folders", "Can manage shared folders and files within the repository");
	
	/**
	 * The private constructor, together with the final class, means this class only holds
	 * constants and is never instantiated or extended.
	 */
	private RepositoryPrivileges()
	{
		//hidden constructor
	}
}
