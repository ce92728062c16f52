package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.Attribute;

import java.util.Date;
import java.util.List;

/**
 * The root of all repository items.<br>
 */
public abstract class RepositoryItem extends AbstractIdentifiable {

    private static final long serialVersionUID = -3446784879366438697L;

    /**
     * The object's state
     */
    public enum State {
        ACTIVE,
        CLOSED
    }

    /**
     * The synchronization setting of the object.
     */
    public enum Syncable {
        ALLOW,
        WARN,
        DENY,
        DENY_ALL
    }

    /**
     * Identity and audit fields are fixed at construction; description, syncable and attributes
     * can change through setters.
     */
    private final String name;
    private final String path;
    /**
     * Repository revision at the last modification of this item, as returned by getRevision.
     */
    private final long revision;
    private final State state;
    private final String createdBy;
    private final Date created;
    private final String lastModifiedBy;
    private final Date lastModified;
    /**
     * Tracked apart from lastModifiedBy because property edits and content edits can come from
     * different users.
     */
    private final String propertiesLastModifiedBy;
    private final Date propertiesLastModified;
    private String description;
    private Syncable syncable;
    /**
     * The list is stored and returned as passed, so changes made through either reference show up
     * here.
     */
    private List<Attribute> attributes;

    public RepositoryItem(String typeId, String id, String name, String path, long revision, State state, String createdBy, java.util.Date created, String lastModifiedBy,
            java.util.Date lastModified,
            String propertiesLastModifiedBy, java.util.Date propertiesLastModified, String description, Syncable syncable, List<Attribute> attributes) {
        // typeId and id go to the parent and are the only inputs to equals and hashCode.
        super(typeId, id);
        this.name = name;
        this.path = path;
        this.revision = revision;
        this.state = state;
        this.createdBy = createdBy;
        this.created = created;
        this.lastModifiedBy = lastModifiedBy;
        this.lastModified = lastModified;
        this.propertiesLastModifiedBy = propertiesLastModifiedBy;
        this.propertiesLastModified = propertiesLastModified;
        this.description = description;
        this.syncable = syncable;
        this.attributes = attributes;
    }

    /**
     * Get the object name
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the full object path in the content repository
     * @return The full object path in the content repository
     */
    public String getPath() {
        return path;
    }

    /**
     * Get the repository revision at the time object was last modified.
     * @return The repository revision
     */
    public long getRevision() {
        return revision;
    }

    /**
     * Get the object state.
     * @return The state (ACTIVE or CLOSED)
     */
    public State getState() {
        return state;
    }

    /**
     * Get the user id of user who created the object.
     * @return The id of user who created the object
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Get the date the object was created.
     * @return The creation date
     */
    public java.util.Date getCreated() {
        return created;
    }

    /**
     * Get the user id of last user to modify the object.
     * @return The id of last user to modify the object
     */
    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    /**
     * Get the date the object was last modified.
     * @return The last modified date
     */
    public java.util.Date getLastModified() {
        return lastModified;
    }

    /**
     * Get the user id of the last user to modify an object's properties. This could be different than the last user to modify the object contents.
     * @return The id of the last user to modify an object's properties
     */
    public String getPropertiesLastModifiedBy() {
        return propertiesLastModifiedBy;
    }

    /**
     * Get the date the object properties were last modified.
     * @return The date the object properties were last modified
     */
    public java.util.Date getPropertiesLastModified() {
        return propertiesLastModified;
    }

    /**
     * Get the object description
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the object description
     * @param description object description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the syncability flag
     * @return syncable the syncability flag
     */
    public Syncable getSyncable() {
        return syncable;
    }

    /**
     * Set the syncability flag for the object
     * @param syncable the syncability flag
     */
    public void setSyncable(Syncable syncable) {
        this.syncable = syncable;
    }

    /**
     * Get a list of id-based name/value pair attributes associated with this object.
     * @return List of attributes
     */
    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Set a list of id-based name/value pair attributes associated with this object.
     * @param attributes the list of attributes
     */
    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    @Override
    public int hashCode() {
        // Built from id and typeId only, so an item keeps the same hash when its mutable fields
        // change.
        final int prime = 31;
        int result = 1;
        result = prime * result + (getId() == null ? 0 : getId().hashCode());
        result = prime * result + (getTypeId() == null ? 0 : getTypeId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Using getClass rather than instanceof keeps equals symmetric across subclasses that
        // share an id and typeId.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RepositoryItem other = (RepositoryItem) obj;
        // Null ids are allowed: two items with null ids and equal typeIds compare equal.
        if (getId() == null) {
            if (other.getId() != null) {
                return false;
            }
        }
        else if (!getId().equals(other.getId())) {
            return false;
        }
        if (getTypeId() == null) {
            if (other.getTypeId() != null) {
                return false;
            }
        }
        else if (!getTypeId().equals(other.getTypeId())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Leaves out name, description and the audit fields.
        return "RepositoryItem [typeId=" + getTypeId() + ", id=" + getId() + ", path=" + path + ", revision=" + revision + ", state=" + state + "]";
    }
}
