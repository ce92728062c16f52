package com.ralnoro.lsaf.svcs.content.synchronization.client;

import java.io.Serializable;
import java.util.Date;

/**
 * The workspace side of a synchronization entry: the workspace file at the path of the entry.
 */
public class WorkspaceFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private Date lastModifiedDate;
    private Long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
