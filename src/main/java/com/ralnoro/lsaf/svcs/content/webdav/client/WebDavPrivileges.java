/*
 * Declares the single privilege that grants access from a WebDAV client, as a constant Privilege
 * whose key repeats the field name, in a class that cannot be instantiated.
 */
package com.ralnoro.lsaf.svcs.content.webdav.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Privileges for the WebDav service.
 * 
 * 
 */
public final class WebDavPrivileges {

    private WebDavPrivileges() {
        // prevent instantiation
    }

    public static final Privilege PRIVILEGE_WEBDAV_ACCESS = new Privilege("PRIVILEGE_WEBDAV_ACCESS", "Access WebDAV",
                    "Can access server from WebDAV client");

}
