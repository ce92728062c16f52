package com.ralnoro.lsaf.svcs.content.workspace.client;

import java.io.Serializable;

/**
 * The link of a shared workspace into the workspace of one user. Two entries are equal when they
 * have the same id.
 */
public class SharedWorkspaceEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String sharedWorkspaceId;
    private final String path;
    private final String userId;
    private final boolean linkExists;

    public SharedWorkspaceEntry(String id, String sharedWorkspaceId, String path, String userId, boolean linkExists) {
        this.id = id;
        this.sharedWorkspaceId = sharedWorkspaceId;
        this.path = path;
        this.userId = userId;
        this.linkExists = linkExists;
    }

    public String getId() {
        return id;
    }

    public String getSharedWorkspaceId() {
        return sharedWorkspaceId;
    }

    /** The path of the link in the workspace of the user. */
    public String getPath() {
        return path;
    }

    public String getUserId() {
        return userId;
    }

    /** Whether the link is still present in the workspace. */
    public boolean isLinkExists() {
        return linkExists;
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
        if (!(obj instanceof SharedWorkspaceEntry)) {
            return false;
        }
        SharedWorkspaceEntry other = (SharedWorkspaceEntry) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public String toString() {
        return "SharedWorkspaceEntry [id=" + id + ", sharedWorkspaceId=" + sharedWorkspaceId + ", path=" + path + ", userId=" + userId + "]";
    }
}
