/*
 * Holds one immutable audit record: who acted, the action string, the affected source, its type,
 * name and location, when it happened, and under which mode. All fields are set once in the
 * constructor and only read afterwards. Identity for equals rests on the id and type id passed up
 * to AbstractIdentifiable.
 */
package com.ralnoro.lsaf.security.audit;

import com.ralnoro.lsaf.core.AbstractIdentifiable;

import java.util.Date;

public class AuditEntry extends AbstractIdentifiable {

    private static final long serialVersionUID = -1024110339509741096L;
    
    /**
     * The mode records the context the event happened in: a user, the system, or an admin.
     */
    public enum Mode {
        USER,
        SYSTEM,
        ADMIN
    }

    private final String userId;
    private final String action;
    private final String sourceTypeId;
    private final String sourceId;
    private final String sourceName;
    private final String sourceLocation;
    private final Date timestamp;
    private final Mode mode;

    public AuditEntry(String id, Date timestamp, String userId, String action, String sourceTypeId, String sourceId, String sourceName, String sourceLocation, Mode mode) {
        // Every entry is registered with the fixed type id sas:auditEntry, plus the caller's id.
        super("sas:auditEntry", id);
        this.timestamp = timestamp;
        this.userId = userId;
        this.action = action;
        this.sourceTypeId = sourceTypeId;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.sourceLocation = sourceLocation;
        this.mode = mode;
    }
    
    public String getUserId() {
        return this.userId;
    }

    public String getSourceTypeId() {
        return this.sourceTypeId;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public String getSourceLocation() {
        return this.sourceLocation;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public String getAction() {
        return this.action;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public Mode getMode() {
        return this.mode;
    }

    /**
     * This delegates to AbstractIdentifiable. equals below compares only the id and type id, so
     * that parent hash has to depend on no more than those two values.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    
    /**
     * Only the id and type id are compared. Two entries with the same id are equal even if their
     * action or timestamp differ, and two entries with null ids and the same type are equal.
     * instanceof also admits subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AuditEntry))
            return false;
        AuditEntry other = (AuditEntry) obj;
        if (getId() == null) {
            if (other.getId() != null)
                return false;
        } else if (!getId().equals(other.getId()))
            return false;
        if (getTypeId() == null) {
            if (other.getTypeId() != null)
                return false;
        } else if (!getTypeId().equals(other.getTypeId()))
            return false;
        return true;
    }

    /**
     * The mode is left out of this text.
     */
    @Override
    public String toString() {
        return "AuditEntry [userId=" + userId + ", action=" + action + ", sourceTypeId="
                + sourceTypeId + ", sourceId=" + sourceId + ", sourceLocation="
                + sourceLocation + ", sourceName=" + sourceName + ", timestamp="
                + timestamp + ", getId()=" + getId() + "]";
    }
}
