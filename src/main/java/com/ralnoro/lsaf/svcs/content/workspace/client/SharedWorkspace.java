package com.ralnoro.lsaf.svcs.content.workspace.client;

import java.io.Serializable;

/**
 * A shared workspace: a repository shared folder that users link into their workspaces. Two
 * shared workspaces are equal when they have the same id.
 */
public class SharedWorkspace implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String path;
    private final String contextId;

    public SharedWorkspace(String id, String path, String contextId) {
        this.id = id;
        this.path = path;
        this.contextId = contextId;
    }

    /** The identifier of the repository shared folder. */
    public String getId() {
        return id;
    }

    /** The repository path of the shared folder. */
    public String getPath() {
        return path;
    }

    /** The id of the repository context that holds the shared folder. */
    public String getContextId() {
        return contextId;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SharedWorkspace)) {
            return false;
        }
        SharedWorkspace other = (SharedWorkspace) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public String toString() {
        return "SharedWorkspace [id=" + id + ", path=" + path + ", contextId=" + contextId + "]";
    }
}
