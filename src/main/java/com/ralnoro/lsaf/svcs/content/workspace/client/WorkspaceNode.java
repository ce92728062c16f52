/*
 * The mutable base holding a node's workspace, path, name and modification date. The setters store
 * each value as given, with no checks.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client;

import java.io.Serializable;
import java.util.Date;

/**
 * A file or container of a workspace. The path is relative to the workspace root and starts
 * with "/".
 */
public abstract class WorkspaceNode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * WorkspaceItem reads the workspace id from this reference, so while it is null getWorkspaceId
     * returns null.
     */
    private Workspace workspace;
    private String path;
    private String name;
    private Date lastModifiedDate;

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * The Date is stored by reference, so changing the caller's Date afterwards changes this
     * node's date.
     */
    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
