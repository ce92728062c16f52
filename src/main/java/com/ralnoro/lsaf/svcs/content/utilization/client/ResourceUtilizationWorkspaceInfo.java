package com.ralnoro.lsaf.svcs.content.utilization.client;

import java.io.Serializable;

/**
 * The disk space used by the workspace of one owner, in bytes.
 */
public class ResourceUtilizationWorkspaceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String owner;
    private final long size;

    public ResourceUtilizationWorkspaceInfo(String owner, long size) {
        this.owner = owner;
        this.size = size;
    }

    public String getOwner() {
        return owner;
    }

    public long getSize() {
        return size;
    }
}
