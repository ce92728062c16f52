/*
 * Declares the trashcan privileges as shared constant Privilege objects, each built from a key, a
 * display name and a description, in a class that cannot be instantiated.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Privileges for the Trashcan service.
 * 
 * 
 */
public final class TrashcanPrivileges {

    private TrashcanPrivileges() {
        // prevent instantiation
    }

    /**
     * The key string repeats the constant's own name.
     */
    public static final Privilege PRIVILEGE_RESTORE = new Privilege("PRIVILEGE_RESTORE",
                    "Restore Items Deleted by Others", "Can restore items deleted by others");

    public static final Privilege PRIVILEGE_PERMANENTLY_DELETE = new Privilege("PRIVILEGE_PERMANENTLY_DELETE",
                    "Permanently Delete Items", "Can permanently delete items");
}
