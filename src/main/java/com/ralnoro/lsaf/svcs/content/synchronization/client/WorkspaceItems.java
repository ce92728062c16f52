/*
 * Groups a workspace identifier with paths in that workspace, so a batch of paths can travel as
 * one serializable value.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client;

import java.io.Serializable;
import java.util.List;

/**
 * Paths of items in one workspace.
 */
public class WorkspaceItems implements Serializable {

    private static final long serialVersionUID = 1L;

    private String workspaceIdentifier;
    private List<String> paths;

    public String getWorkspaceIdentifier() {
        return workspaceIdentifier;
    }

    public void setWorkspaceIdentifier(String workspaceIdentifier) {
        this.workspaceIdentifier = workspaceIdentifier;
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * Keeps the list passed in rather than a copy, so the caller's later changes show through
     * getPaths.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}
