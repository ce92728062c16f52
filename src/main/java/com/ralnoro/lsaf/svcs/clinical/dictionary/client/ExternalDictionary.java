/*
 * Holds one external dictionary entry as a mutable bean: its id, reference and short names, data
 * type, description, owning dictionary name, version and link, audit fields, a revision and a
 * count of associated studies. The copy constructor duplicates another instance through its
 * getters and setters. equals uses id, short name, dictionary name, version and data type,
 * comparing the three names ignoring case. hashCode uses only the data type and the lower-cased
 * dictionary name and version.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

import java.util.Date;
import java.util.Locale;

/**
 * Client object of an external dictionary.
 */
public class ExternalDictionary implements Identifiable {
    private static final long serialVersionUID = 1L;
    /**
     * Returned by both getObjectType and getTypeId.
     */
    public static final String OBJECT_TYPE = "sas:externalDictionary";

    private String id;
    private String referenceName;
    private DataType dataType;
    private String description;
    private String shortName;
    private String dictionaryName;
    private String dictionaryVersion;
    private String dictionaryHref;
    private Date created;
    private String createdBy;
    private Date lastModified;
    private String lastModifiedBy;
    /**
     * With the no-arg constructor, object fields stay null and these primitives stay 0 until set.
     */
    private long revision;
    private int numStudiesAssociated;

    /**
     * Copies every field through the setters. The Date and DataType references are shared with e,
     * not cloned, so changing a Date object in place affects both instances. A null argument
     * throws NullPointerException at the first getter.
     */
    public ExternalDictionary(ExternalDictionary e){
        setCreated(e.getCreated());
        setCreatedBy(e.getCreatedBy());
        setDatatype(e.getDataType());
        setDescription(e.getDescription());
        setDictionaryHref(e.getDictionaryHref());
        setDictionaryName(e.getDictionaryName());
        setDictionaryVersion(e.getDictionaryVersion());
        setId(e.getId());
        setLastModified(e.getLastModified());
        setLastModifiedBy(e.getLastModifiedBy());
        setNumStudiesAssociated(e.getNumStudiesAssociated());
        setReferenceName(e.getReferenceName());
        setRevision(e.getRevision());
        setShortName(e.getShortName());
    }

    public ExternalDictionary() {
        // does nothing
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDictionaryName() {
        return dictionaryName;
    }

    public void setDictionaryName(String dictionaryname) {
        this.dictionaryName = dictionaryname;
    }

    public String getDictionaryVersion() {
        return dictionaryVersion;
    }

    public void setDictionaryVersion(String dictionaryversion) {
        this.dictionaryVersion = dictionaryversion;
    }

    public String getDictionaryHref() {
        return dictionaryHref;
    }

    public void setDictionaryHref(String dictionaryhref) {
        this.dictionaryHref = dictionaryhref;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdby) {
        this.createdBy = createdby;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date d) {
        this.created = d;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date d) {
        this.lastModified = d;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public String getObjectType() {
        return OBJECT_TYPE;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDatatype(DataType dataType) {
        this.dataType = dataType;
    }

    public int getNumStudiesAssociated() {
        return numStudiesAssociated;
    }

    public void setNumStudiesAssociated(int numAssocs) {
        this.numStudiesAssociated = numAssocs;
    }

    @Override
    public String getTypeId() {
        return OBJECT_TYPE;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only fields that equals also compares are hashed. The names are lower-cased with
        // Locale.ROOT to follow its case-insensitive checks, so entries that differ only in name
        // case hash alike. Id and short name are left out, so entries with the same data type,
        // dictionary and version share a hash yet compare unequal if id or short name differ.
        result = prime * result + ((dataType == null) ? 0 : dataType.hashCode());
        result = prime * result + ((dictionaryName == null) ? 0 : dictionaryName.toLowerCase(Locale.ROOT).hashCode());
        result = prime * result + ((dictionaryVersion == null) ? 0 : dictionaryVersion.toLowerCase(Locale.ROOT).hashCode());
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
        // Returns false only for objects that are neither the same class nor any
        // ExternalDictionary, so a subclass instance passes and is cast.
        if (getClass() != obj.getClass() && !(obj instanceof ExternalDictionary)) {
            return false;
        }
        ExternalDictionary other = (ExternalDictionary) obj;
        // Id must match exactly; null matches only null.
        if (getId() == null) {
            if (other.getId() != null) {
                return false;
            }
        } else if (!getId().equals(other.getId())) {
            return false;
        }
        // Short name, dictionary name and version match ignoring case, and null on this side
        // matches only null on the other.
        if (getShortName() == null) {
            if (other.getShortName() != null) {
                return false;
            }
        } else if (!getShortName().equalsIgnoreCase(other.getShortName())) {
            return false;
        }
        if (getDictionaryName() == null) {
            if (other.getDictionaryName() != null) {
                return false;
            }
        } else if (!getDictionaryName().equalsIgnoreCase(other.getDictionaryName())) {
            return false;
        }
        if (getDictionaryVersion() == null) {
            if (other.getDictionaryVersion() != null) {
                return false;
            }
        } else if (!getDictionaryVersion().equalsIgnoreCase(other.getDictionaryVersion())) {
            return false;
        }
        // Data type is compared with its own equals.
        if (getDataType() == null) {
            if (other.getDataType() != null) {
                return false;
            }
        } else if (!getDataType().equals(other.getDataType())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("External Dictionary id=");
        sb.append(getId());
        sb.append(", ShortName=");
        sb.append(getShortName());
        sb.append(", Dictionary=");
        sb.append(getDictionaryName());
        sb.append(", DataType=");
        // Prints the data type's name, or null when no type is set.
        sb.append(getDataType() == null ? null : getDataType().getName());
        sb.append(", Version=");
        sb.append(getDictionaryVersion());
        sb.append("]");
        return sb.toString();
    }

    @Override
    public String getId() {
        return id;
    }

}
