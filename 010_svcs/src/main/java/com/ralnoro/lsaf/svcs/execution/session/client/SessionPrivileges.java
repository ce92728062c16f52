package com.ralnoro.lsaf.svcs.execution.session.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Privilege related to session
 *
 */
public final class SessionPrivileges {

    /**
     * create a session
     */
    public final static Privilege PRIVILEGE_SUBMIT_SESSION = new Privilege("PRIVILEGE_SUBMIT_SESSION", "Create Session",
            "Can create a session");

    /**
     * create a session and manage all users' sessions
     */
    public final static Privilege PRIVILEGE_MANAGE_ALL_SESSIONS = new Privilege("PRIVILEGE_MANAGE_ALL_SESSIONS",
            "Manage All Sessions", "Can create a session and can manage all users' sessions");

    /**
     * Constructs a {@link SessionPrivileges} (non-instantiable)
     */
    private SessionPrivileges() {
        // non-instantiable
    }

}
