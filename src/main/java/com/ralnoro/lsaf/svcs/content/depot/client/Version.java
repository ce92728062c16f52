/*
 * Value holder for one version of a depot file: its identifier, label, comment, author, creation
 * time, size and whether it is the latest version. Every field is set on its own through a setter
 * and starts out null, 0 or false.
 */
package com.ralnoro.lsaf.svcs.content.depot.client;

import java.io.Serializable;
import java.util.Date;

/**
 * One version of a depot file.
 */
public class Version implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private String name;
    private String comment;
    private String createdBy;
    /**
     * The Date is stored and returned as the same object, so changing the object a getter returns
     * also changes this version.
     */
    private Date createdDate;
    private long size;
    /**
     * False by default, so a newly built version counts as not the latest until set.
     */
    private boolean latest;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /** The version label, such as 1.0. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }
}
