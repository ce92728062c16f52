/*
 * Adds a byte size to a workspace item and makes two files equal when they have the same workspace
 * id and path. Size, name and date take no part in equality.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client;

/**
 * A file of a workspace. Two files are equal when they have the same path in the same workspace.
 */
public class WorkspaceFile extends WorkspaceItem {

    private static final long serialVersionUID = 1L;

    /** File size in bytes. */
    private long size;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int hashCode() {
        // The hash folds the workspace id, then the path, into 31 * result. When both are null
        // this gives 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getWorkspaceId() == null) ? 0 : getWorkspaceId().hashCode());
        result = prime * result + ((getPath() == null) ? 0 : getPath().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // This compares getClass rather than using instanceof, so an instance of a subclass never
        // equals a plain WorkspaceFile.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WorkspaceFile other = (WorkspaceFile) obj;
        // getWorkspaceId is null when no workspace is set, so two files with no workspace and the
        // same path are equal.
        if (getWorkspaceId() == null ? other.getWorkspaceId() != null : !getWorkspaceId().equals(other.getWorkspaceId())) {
            return false;
        }
        return getPath() == null ? other.getPath() == null : getPath().equals(other.getPath());
    }

    @Override
    public String toString() {
        return "WorkspaceFile [workspaceId=" + getWorkspaceId() + ", path=" + getPath() + ", size=" + size + "]";
    }
}
