package com.ralnoro.lsaf.svcs.content.repository.client;

import java.util.Date;

/**
 * Base of the repository files and containers: the node data plus the audit fields, the revision,
 * the state and the description of the item.
 */
public abstract class RepositoryItem extends RepositoryNode {

    private static final long serialVersionUID = 1L;

    /** The state of an item; a closed item cannot be changed. */
    public enum State {
        ACTIVE,
        CLOSED
    }

    private long revision;
    private State state;
    private String description;
    private String createdBy;
    private Date created;
    private String lastModifiedBy;
    private Date lastModified;
    private String propertiesLastModifiedBy;
    private Date propertiesLastModified;

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /** Who last changed the properties (not the content) of the item. */
    public String getPropertiesLastModifiedBy() {
        return propertiesLastModifiedBy;
    }

    public void setPropertiesLastModifiedBy(String propertiesLastModifiedBy) {
        this.propertiesLastModifiedBy = propertiesLastModifiedBy;
    }

    public Date getPropertiesLastModified() {
        return propertiesLastModified;
    }

    public void setPropertiesLastModified(Date propertiesLastModified) {
        this.propertiesLastModified = propertiesLastModified;
    }
}
