package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.util.Date;

/**
 * Simple search and display representation of a dictionary
 *
 */
public class DictionaryDescriptor extends DictionaryInfo {

    private static final long serialVersionUID = 1L;

    private Date lastModified;
    private String lastModifiedBy;
    private boolean inProgress;
    private DictionaryVersionInfo versionInfo;
        
    /**
     * Default DictionaryDescriptor constructor
     */
    public DictionaryDescriptor() {
        // Every constructor except the copy constructor creates a versionInfo. This lets getDiff
        // and equals call getVersionInfo() without checking for null.
        versionInfo = new DictionaryVersionInfo();   
    }   
    
    /** 
     * DictionaryDescriptor constructor using the id and name
     * @param id DictionaryDescriptor id
     * @param name name of the dictionary descriptor
     */
    public DictionaryDescriptor(String id, String name) {
        super(id, name);
        versionInfo = new DictionaryVersionInfo();
    }
    
    /** 
     * DictionaryDescriptor constructor using the name
     * @param name name of the dictionary descriptor
     */
    public DictionaryDescriptor(String name) {
        super(name);
        versionInfo = new DictionaryVersionInfo();
    }
    
    /**
     * DictionaryDescriptor constructor from a dictionaryDescriptor
     * @param dictionaryDescriptor - dictionary descriptor to copy
     */
    public DictionaryDescriptor(DictionaryDescriptor dictionaryDescriptor) {
        super (dictionaryDescriptor);
        this.setLastModified(dictionaryDescriptor.getLastModified());
        this.setLastModifiedBy(dictionaryDescriptor.getLastModifiedBy());
        // The copy shares the same DictionaryVersionInfo and lastModified Date instances as the
        // source, so changes made through one object are seen by the other.
        this.setVersionInfo(dictionaryDescriptor.getVersionInfo());
        this.setInProgress(dictionaryDescriptor.isInProgress());
    }    
    
    /**
     * @return the lastModified
     */
    public Date getLastModified() {
        return lastModified;
    }
    /**
     * @param lastModified the lastModified to set
     */
    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
    /**
     * @return the lastModifiedBy
     */
    public String getLastModifiedBy() {
        return lastModifiedBy;
    }
    /**
     * @param lastModifiedBy the lastModifiedBy to set
     */
    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }
    
    /**
     * @return the inProgress
     */
    public boolean isInProgress() {
        return inProgress;
    }
    
    /**
     * @param inProgress the inProgress to set
     */
    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * @return the versionInfo
     */
    public DictionaryVersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * @param versionInfo the versionInfo to set
     */
    public void setVersionInfo(DictionaryVersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
    
    @Override
    public int hashCode() {
        // The hash uses only the id. This stays consistent with equals, which also requires equal
        // ids before it compares version ids.
        String id = getId();
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj) == false) {
            return false;
        }

        DictionaryDescriptor other = (DictionaryDescriptor) obj;
        
        // the version ids must match as well
        String versionId = getVersionInfo().getVersionId();
        String otherVersionId = other.getVersionInfo().getVersionId();
        if (versionId == null) {
            if (otherVersionId != null)
                return false;
        } else if (!versionId.equals(otherVersionId))
            return false;
        return true;        

    }    
}
