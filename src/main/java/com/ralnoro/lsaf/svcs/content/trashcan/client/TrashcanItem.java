/*
 * Mutable record of one trashcan entry, filled through setters: who created, changed and deleted
 * the item, when, its size, and both its trashcan path and the path it had before deletion. The
 * Identifiable view maps getId to the identifier and getTypeId to the object type, so those two
 * pairs of getters always agree.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

import java.util.Date;

/**
 * A deleted repository item in the trashcan. An item deleted by itself is EXPLICIT; an item that
 * went to the trashcan with a deleted parent container is IMPLICIT.
 */
public class TrashcanItem implements Identifiable {

    private static final long serialVersionUID = 1L;

    public enum DeletedState {
        EXPLICIT,
        IMPLICIT
    }

    private String identifier;
    private String objectType;
    private String name;
    private String path;
    /**
     * Primitive, so it reads 0 until set, unlike the Date and String fields, which read null.
     */
    private long size;
    private Date created;
    private String createdBy;
    private Date lastModified;
    private String lastModifiedBy;
    /**
     * Null until set; EXPLICIT or IMPLICIT once the source fills it.
     */
    private DeletedState deleted;
    private String deletedBy;
    /**
     * When the item was deleted, as opposed to created and lastModified, which keep the item's own
     * history.
     */
    private Date deletedDate;
    private String deletedName;
    private String deletedPath;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getId() {
        // Same field as getIdentifier, exposed for the Identifiable contract.
        return identifier;
    }

    @Override
    public String getTypeId() {
        // Reads objectType, so type-based handling and getObjectType see one value.
        return objectType;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The path of the item in the trashcan. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public DeletedState getDeleted() {
        return deleted;
    }

    public void setDeleted(DeletedState deleted) {
        this.deleted = deleted;
    }

    public String getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    public Date getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    /** The name the item had before it was deleted. */
    public String getDeletedName() {
        return deletedName;
    }

    public void setDeletedName(String deletedName) {
        this.deletedName = deletedName;
    }

    /** The repository path the item had before it was deleted. */
    public String getDeletedPath() {
        return deletedPath;
    }

    public void setDeletedPath(String deletedPath) {
        this.deletedPath = deletedPath;
    }

    @Override
    public String toString() {
        // Lists only the identifier, both paths and the deleted state, enough to tell a trashcan
        // entry from its former location in logs.
        return "TrashcanItem [identifier=" + identifier + ", path=" + path + ", deletedPath=" + deletedPath + ", deleted=" + deleted + "]";
    }
}
