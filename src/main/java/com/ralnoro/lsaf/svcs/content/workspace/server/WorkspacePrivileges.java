/*
 * Holds one shared privilege constant for super-user access to workspace functionality, built once
 * at class load by passing the workspace message accessor and a key to PrivilegeUtils.
 */
package com.ralnoro.lsaf.svcs.content.workspace.server;

import com.ralnoro.lsaf.svcs.content.workspace.impl.WorkspaceMessages;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;

/**
 * Helper class for content workspace specific privileges.
 */
public final class WorkspacePrivileges {

    /**
     * Privileged access to workspace functionality.
     */
    public final static Privilege PRIVILEGE_WORKSPACE_SUPER_USER = PrivilegeUtils.generateLocalizedPrivilege(WorkspaceMessages.getAccessor(),
            "PRIVILEGE_WORKSPACE_SUPER_USER");

    /**
     * The private constructor stops instantiation, so callers reach the privilege only through the
     * static field.
     */
    private WorkspacePrivileges() {
    }
}
