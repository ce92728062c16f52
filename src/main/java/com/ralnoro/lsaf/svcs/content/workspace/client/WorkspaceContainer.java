package com.ralnoro.lsaf.svcs.content.workspace.client;

/**
 * A workspace node that holds other nodes: a folder, as the workspace service hands out the
 * folders it reads from the file system.
 */
public class WorkspaceContainer extends WorkspaceFolder {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "WorkspaceContainer [workspaceId=" + getWorkspaceId() + ", path=" + getPath() + "]";
    }
}
