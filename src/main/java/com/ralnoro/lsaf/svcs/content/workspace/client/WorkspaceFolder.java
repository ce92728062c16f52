/*
 * A folder node that adds only a toString. It declares no equals, so folders compare by object
 * identity.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client;

/**
 * A folder of a workspace.
 */
public class WorkspaceFolder extends WorkspaceItem {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "WorkspaceFolder [workspaceId=" + getWorkspaceId() + ", path=" + getPath() + "]";
    }
}
