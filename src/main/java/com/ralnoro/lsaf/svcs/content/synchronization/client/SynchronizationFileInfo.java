/*
 * Records the path, version, modification date and size the file had when it was last
 * synchronized, as a plain serializable bean with no logic.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client;

import java.io.Serializable;
import java.util.Date;

/**
 * The workspace file as it was at the last synchronization with the repository.
 */
public class SynchronizationFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String version;
    private Date lastModifiedDate;
    /**
     * A Long rather than a primitive, so an unset size reads as null rather than 0.
     */
    private Long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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
