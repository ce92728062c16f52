package com.ralnoro.lsaf.svcs.content.workspace.client;

import java.util.Date;

/**
 * A workspace file or folder as the workspace service hands it out.
 */
public abstract class WorkspaceItem extends WorkspaceNode {

    private static final long serialVersionUID = 1L;

    /** The identifier of the workspace that holds the item, null when it has no workspace. */
    public String getWorkspaceId() {
        return getWorkspace() == null ? null : getWorkspace().getIdentifier();
    }

    /** Same value as {@link #getLastModifiedDate()}. */
    public Date getLastModified() {
        return getLastModifiedDate();
    }
}
