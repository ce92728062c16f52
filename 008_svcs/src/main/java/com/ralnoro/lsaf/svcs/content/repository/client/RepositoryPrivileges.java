package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Repository specific privileges.
 *  
 */
public final class RepositoryPrivileges {

    /** Privilege granting access to the function to create top-level contexts. */
    public static final Privilege PRIVILEGE_CREATE_TOPLEVEL_CONTEXTS =
            new Privilege("PRIVILEGE_CREATE_TOPLEVEL_CONTEXTS", "Create Top-Level Context",
                    "Can create top-level contexts");

    /** Privilege granting access to enable versioning. */
    public static final Privilege PRIVILEGE_ENABLE_VERSIONING =
            new Privilege("PRIVILEGE_ENABLE_VERSIONING", "Enable Versioning", "Can enable versioning");

    /** Privilege granting access to disable versioning. */
    public static final Privilege PRIVILEGE_DISABLE_VERSIONING =
            new Privilege("PRIVILEGE_DISABLE_VERSIONING", "Disable Versioning", "Can disable versioning");

    /** Privilege granting access to manage files checked out by other users. */
    public static final Privilege PRIVILEGE_MANAGE_CHECKEDOUT_FILES =
            new Privilege("PRIVILEGE_MANAGE_CHECKEDOUT_FILES", "Manage Checked-out Files",
                    "Can manage files checked out by other users");

    /** Privilege granting access to manage state of files. */
    public static final Privilege PRIVILEGE_MANAGE_STATE =
            new Privilege("PRIVILEGE_MANAGE_STATE", "Manage State", "Can manage state");

    /** Privilege granting access to manage locks. */
    public static final Privilege PRIVILEGE_MANAGE_LOCKS =
            new Privilege("PRIVILEGE_MANAGE_LOCKS", "Manage Locking", "Can lock and unlock files");

    /** Privilege granting access to permanently delete items. */
    public static final Privilege PRIVILEGE_PERMANENTLY_DELETE =
            new Privilege("PRIVILEGE_PERMANENTLY_DELETE", "Permanently Delete Items", "Can permanently delete items");

    /**
     * Private constructor: Helper class with no instances.
     */
    private RepositoryPrivileges() {

    }
}
