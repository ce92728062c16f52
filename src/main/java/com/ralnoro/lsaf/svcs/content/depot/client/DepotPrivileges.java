/*
 * Constant privileges for depot files, each built with a key, a display name and a description.
 * The class cannot be instantiated.
 */
package com.ralnoro.lsaf.svcs.content.depot.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Privileges for the files of depots.
 */
public final class DepotPrivileges {

    /**
     * Private, so no instance can be made from outside; every member is static.
     */
    private DepotPrivileges() {
        // prevent instantiation
    }

    public static final Privilege PRIVILEGE_ENABLE_VERSIONING = new Privilege("PRIVILEGE_ENABLE_VERSIONING", "Enable Versioning",
                    "Can enable versioning");

    public static final Privilege PRIVILEGE_DISABLE_VERSIONING = new Privilege("PRIVILEGE_DISABLE_VERSIONING", "Disable Versioning",
                    "Can disable versioning");

    /**
     * Concerns files checked out by other users, as its description states.
     */
    public static final Privilege PRIVILEGE_MANAGE_CHECKEDOUT_FILES = new Privilege("PRIVILEGE_MANAGE_CHECKEDOUT_FILES",
                    "Manage Checked-out Files", "Can manage files checked out by other users");

    public static final Privilege PRIVILEGE_OPEN_CONTEXT = new Privilege("PRIVILEGE_OPEN_CONTEXT", "Open Context",
                    "Can open the files of a context");
}
