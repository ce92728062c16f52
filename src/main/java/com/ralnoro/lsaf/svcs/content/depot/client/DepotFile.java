/*
 * Depot file node that carries versioning, checkout and lock flags, the current version, the
 * content type and the size as plain fields. The class has only the implicit default constructor,
 * which sets no type, so the object type is given afterwards through setObjectType, which writes
 * the type id of the superclass.
 */
package com.ralnoro.lsaf.svcs.content.depot.client;

/**
 * A file of a depot, with its version, checkout and lock state.
 */
public class DepotFile extends DepotNode {

    private static final long serialVersionUID = 1L;

    private boolean versioned;
    /**
     * Read by toString, which prints only its name, or null when no version is set.
     */
    private Version version;
    private boolean checkedOut;
    /**
     * Independent of checkedOut; neither setter touches the other field.
     */
    private String checkedOutBy;
    private String currentComment;
    private boolean locked;
    private String contentType;
    /**
     * Defaults to 0 until set, the same value an empty file has.
     */
    private long size;

    public void setObjectType(String objectType) {
        setTypeId(objectType);
    }

    public boolean isVersioned() {
        return versioned;
    }

    public void setVersioned(boolean versioned) {
        this.versioned = versioned;
    }

    /** The current version; null for a file that is not versioned. */
    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public boolean isCheckedOut() {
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

    /** The comment of the checkout in progress. */
    public String getCurrentComment() {
        return currentComment;
    }

    public void setCurrentComment(String currentComment) {
        this.currentComment = currentComment;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** Size in bytes. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "DepotFile [id=" + getId() + ", path=" + getPath() + ", version=" + (version == null ? null : version.getName()) + "]";
    }
}
