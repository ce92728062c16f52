package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;
import java.util.Date;

/**
 * The working version of a file checked out by the current user: when it was last changed and
 * its size in bytes.
 */
public class RepositoryWorkingVersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date lastModifiedDate;
    private final long size;

    public RepositoryWorkingVersionInfo(Date lastModifiedDate, long size) {
        this.lastModifiedDate = lastModifiedDate;
        this.size = size;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public long getSize() {
        return size;
    }
}
