/*
 * Carries the repository-side metadata of one file as a serializable bean that a synchronization
 * entry holds. Every field starts null or false and is filled only through the setters.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The repository side of a synchronization entry: the repository file at the path of the entry.
 */
public class RepositoryFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Read through both getId and getIdentifier; only setIdentifier changes it.
     */
    private String identifier;
    /**
     * A free string; nothing in this class restricts its values.
     */
    private String objectType;
    private String path;
    private Date lastModifiedDate;
    /**
     * A wrapper type, so an unset size reads as null rather than 0.
     */
    private Long size;
    private String version;
    /**
     * The setter keeps the list it is handed and the getter returns that same list, so later
     * changes made through either reference show up here.
     */
    private List<String> availableVersions;
    /**
     * Set apart from checkedOutBy and checkedOutDate; no setter keeps the three in step.
     */
    private boolean checkedOut;
    private String checkedOutBy;
    private Date checkedOutDate;

    /** Same value as {@link #getIdentifier()}. */
    public String getId() {
        return identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<String> getAvailableVersions() {
        return availableVersions;
    }

    public void setAvailableVersions(List<String> availableVersions) {
        this.availableVersions = availableVersions;
    }

    public boolean isCheckedOut() {
        return checkedOut;
    }

    /** Same value as {@link #isCheckedOut()}. */
    public boolean getCheckedOut() {
        return checkedOut;
    }

    public void setCheckedOut(boolean checkedOut) {
        this.checkedOut = checkedOut;
    }

    public String getCheckedOutBy() {
        return checkedOutBy;
    }

    public void setCheckedOutBy(String checkedOutBy) {
        this.checkedOutBy = checkedOutBy;
    }

    public Date getCheckedOutDate() {
        return checkedOutDate;
    }

    public void setCheckedOutDate(Date checkedOutDate) {
        this.checkedOutDate = checkedOutDate;
    }
}
