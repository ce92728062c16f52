package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Defines holds the privileges for the repository contents.
 *
 */
public final class RepositoryPrivileges {
	/**
	 * The private constructor stops instances from being made; the class only holds constants.
	 * Each privilege's first argument repeats its constant's name, followed by a display name and
	 * a description. PRIVILEGE_MANAGE_VERSIONING is the one that also covers updating version
	 * limits.
	 */
	private RepositoryPrivileges() {
		/* do nothing */
	}

	/**
	 * Privilege required to create top-level contexts.
	 */
	public static final Privilege PRIVILEGE_CREATE_TOPLEVEL_CONTEXTS = new Privilege("PRIVILEGE_CREATE_TOPLEVEL_CONTEXTS",
		"Create Top-Level Context", "Can create top-level contexts");
	
	/**
	 * Privilege required to enable versioning.
	 */
	public static final Privilege PRIVILEGE_ENABLE_VERSIONING = new Privilege("PRIVILEGE_ENABLE_VERSIONING",
			"Enable Versioning", "Can enable versioning");  	

	/**
	 * Privilege required by the enableVersioning and disableVersioning methods.
	 * Additionally, it represents the minimal privileges to update the version limits
	 */
	public static final Privilege PRIVILEGE_MANAGE_VERSIONING = new Privilege("PRIVILEGE_MANAGE_VERSIONING",
			"Manage Versioning", "Can enable/disable versioning as well as manage version retention limits."); 	
    
    /**
     * Privilege required by a system administrator in order to manage files checked out by other users.
     */
    public static final Privilege PRIVILEGE_MANAGE_CHECKEDOUT_FILES = new Privilege("PRIVILEGE_MANAGE_CHECKEDOUT_FILES",
    		"Manage Checked-out Files", "Can manage files checked out by other users"); 
    
    /**
     * Privilege required by the setState method
     */
    public static final Privilege PRIVILEGE_MANAGE_STATE = new Privilege("PRIVILEGE_MANAGE_STATE",
    		"Manage State", "Can manage state"); 
    
    /**
     * Privilege required to manage locks of repository items
     */    
    public static final Privilege PRIVILEGE_MANAGE_LOCKS = new Privilege("PRIVILEGE_MANAGE_LOCKS",
    		"Manage Locking", "Can lock and unlock files"); 
    
    /**
     * Privilege required to permanently delete items.
     */
    public static final Privilege PRIVILEGE_PERMANENTLY_DELETE = new Privilege("PRIVILEGE_PERMANENTLY_DELETE",
    		"Permanently Delete Items", "Can permanently delete items"); 			

}
