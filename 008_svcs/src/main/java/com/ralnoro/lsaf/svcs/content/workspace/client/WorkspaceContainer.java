package com.ralnoro.lsaf.svcs.content.workspace.client;

/**
 * A workspace node that holds other nodes.
 */
public class WorkspaceContainer extends WorkspaceItem {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "WorkspaceContainer [workspaceId=" + getWorkspaceId() + ", path=" + getPath() + "]";
    }
}
