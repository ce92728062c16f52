/*
 * Holds one immutable attribute change belonging to an audit entry: the attribute's type, id and
 * name, and its old and new values. These are what AuditService.getDetails returns for an entry
 * id.
 */
package com.ralnoro.lsaf.security.audit;

import java.io.Serializable;

public class AuditEntryDetail implements Serializable {

    private static final long serialVersionUID = 4633789587061202704L;

    /**
     * This links the detail back to its parent AuditEntry through that entry's id.
     */
    private final String auditEntryId;
    private final String attributeType;
    private final String attributeId;
    private final String attributeName;
    private final String oldValue;
    private final String newValue;

    public AuditEntryDetail(String auditEntryId, String attributeType, String attributeId, String attributeName,
            String oldValue, String newValue) {
        this.auditEntryId = auditEntryId;
        this.attributeType = attributeType;
        this.attributeId = attributeId;
        this.attributeName = attributeName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getAuditEntryId() {
        return this.auditEntryId;
    }

    public String getAttributeId() {
        return this.attributeId;
    }

    public String getAttributeName() {
        return this.attributeName;
    }

    public String getAttributeType() {
        return this.attributeType;
    }

    public String getOldValue() {
        return this.oldValue;
    }

    public String getNewValue() {
        return this.newValue;
    }

    
    /**
     * The class extends only Object, so this is identity hashing. Equal field values do not give
     * equal hashes.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    
    /**
     * Object equality means two details with identical fields are still unequal, so a hash set
     * keeps both.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * The parent entry id is not printed, so this text alone cannot tell which entry a detail
     * belongs to.
     */
    @Override
    public String toString() {
        return "AuditEntryDetail [attributeType=" + attributeType + ", attributeId="
                + attributeId + ", attributeName=" + attributeName + ", oldValue="
                + oldValue + ", newValue=" + newValue + "]";
    }

}
