package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscribable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * DictionaryInfo object representation on the LSAF Clinical Standards web services
 * This dictionary representation does not contain the codelists
 *
 */
public class DictionaryInfo extends AbstractIdentifiable implements Subscribable {

    private static final long serialVersionUID = 1L;   
    
    private String name;
    private String description;
    private String standard;
    private String source;
    private String sourceVersion;
    private String releaseDate;    
    private Date created;
    private String createdBy;   
    private long revision;   
    private boolean checkedOut;
    private String checkedOutBy;
    private String currentComment;
    private Date checkedOutDate;   
    private boolean published;
    /**
     * The published state is kept apart from the current state below, so the two can differ.
     */
    private DictionaryState.DictionaryStateId publishedState;  
    private String publishedStateComment;
    private String publishedStateName;
    private DictionaryState.DictionaryStateId state;
    private String stateName;
    private String stateComment;
    private String currentVersion;
    
    /** number of studies associated with the dictionary */
    private int numStudiesAssociated;   
    
    
    /**
     * Default DictionaryInfo constructor
     */
    public DictionaryInfo() {
        // Every constructor passes the same type string to AbstractIdentifiable, so all dictionary
        // objects share it.
        super("sas:terminology");
    }
    
    /**
     * DictionaryInfo constructor using the specified id and name
     * @param id id
     * @param name name of the dictionary
     */
    public DictionaryInfo(String id, String name) {
        super("sas:terminology", id);
        this.name = name;
    }
    
    /**
     * DictionaryInfo constructor using the specified name
     * @param name name
     */
    public DictionaryInfo(String name) {
        super("sas:terminology");
        this.name = name;
    }        
    
    /**
     * DictionaryInfo constructor using the specified DictionaryInfo
     * @param dictionaryInfo the dictionary info object to copy
     */
    public DictionaryInfo(DictionaryInfo dictionaryInfo) {        
        // The copy includes the published state fields and state, stateName and stateComment.
        super(dictionaryInfo);
        this.setName(dictionaryInfo.getName());  
        this.setDescription(dictionaryInfo.getDescription());
        this.setStandard(dictionaryInfo.getStandard());
        this.setSource(dictionaryInfo.getSource());
        this.setSourceVersion(dictionaryInfo.getSourceVersion());
        this.setReleaseDate(dictionaryInfo.getReleaseDate());
        this.setCreated(dictionaryInfo.getCreated());
        this.setCreatedBy(dictionaryInfo.getCreatedBy());        
        this.setCheckedOut(dictionaryInfo.isCheckedOut());
        this.setCheckedOutBy(dictionaryInfo.getCheckedOutBy());
        this.setCheckedOutDate(dictionaryInfo.getCheckedOutDate());       
        this.setCurrentComment(dictionaryInfo.getCurrentComment());
        this.setRevision(dictionaryInfo.getRevision());
        this.setPublished(dictionaryInfo.isPublished());
        this.setPublishedState(dictionaryInfo.getPublishedState());
        this.setPublishedStateName(dictionaryInfo.getPublishedStateName());
        this.setPublishedStateComment(dictionaryInfo.getPublishedStateComment());    
        this.setState(dictionaryInfo.getState());
        this.setStateName(dictionaryInfo.getStateName());
        this.setStateComment(dictionaryInfo.getStateComment());
        this.setCurrentVersion(dictionaryInfo.getCurrentVersion());
        this.setNumStudiesAssociated(dictionaryInfo.getNumStudiesAssociated());
    }

    /**
     * @return the numStudiesAssociated
     */
    public int getNumStudiesAssociated() {
        return numStudiesAssociated;
    }

    /**
     * @param numStudiesAssociated the numStudiesAssociated to set
     */
    public void setNumStudiesAssociated(int numStudiesAssociated) {
        this.numStudiesAssociated = numStudiesAssociated;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * @return the standard
     */
    public String getStandard() {
        return standard;
    }  
    
    /**
     * @param standard the standard to set
     */
    public void setStandard(String standard) {
        this.standard = standard;
    } 
    
    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return the sourceVersion
     */
    public String getSourceVersion() {
        return sourceVersion;
    }  
    
    /**
     * @param sourceVersion the sourceVersion to set
     */
    public void setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
    }      

    /**
     * @return the releaseDate
     */
    public String getReleaseDate() {
        return releaseDate;
    }  
 
    /**
     * @param releaseDate the releaseDate to set
     */
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }         
    
    /**
     * @return the createdBy
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * @param createdBy the createdBy to set
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
    
    /**
     * @return the created date
     */
    public Date getCreated() {
        return created;
    }

    /**
     * @param created the created date to set
     */
    public void setCreated(Date created) {
        this.created = created;
    }    
    

    /**
     * @return the state
     */
    public DictionaryState.DictionaryStateId getState() {
        return state;
    }
    
    /**
     * @param state the state to set
     */
    public void setState(DictionaryState.DictionaryStateId  state) {
        this.state = state;
    }    
    

    /**
     * @return the stateName
     */
    public String getStateName() {
        return stateName;
    }
    
    /**
     * @param stateName the stateName to set
     */
    public void setStateName(String stateName) {
        this.stateName = stateName;
    }    
    
    /**
     * @return the stateComment
     */
    public String getStateComment() {
        return stateComment;
    }
    
    /**
     * @param stateComment the stateComment to set
     */
    public void setStateComment(String  stateComment) {
        this.stateComment = stateComment;
    }       
    
    /**
     * Attributes of the dictionary
     * @return Map of dictionary attributes
     */
    public Map<String, StandardAttributeValue> getAttributes() {
        
        // A new map is built on each call, so changing it does not change this object. It always
        // holds the same five upper-case keys, even when a value is null. The name is not among
        // them, so Dictionary.getDiff compares names separately.
        Map<String, StandardAttributeValue> attributeMap  = new HashMap<String, StandardAttributeValue>();
        
        attributeMap.put("DESCRIPTION", new StandardAttributeValue("DESCRIPTION", getDescription()));        
        attributeMap.put("STANDARD", new StandardAttributeValue("STANDARD", getStandard()));
        attributeMap.put("SOURCE", new StandardAttributeValue("SOURCE", getSource()));
        attributeMap.put("SOURCEVERSION", new StandardAttributeValue("SOURCEVERSION", getSourceVersion()));
        attributeMap.put("RELEASEDATE", new StandardAttributeValue("RELEASEDATE", getReleaseDate()));
        
        return attributeMap;
        
    }  
    
    
    /**
     * @return the checkedOutBy
     */
    public String getCheckedOutBy() {
        return checkedOutBy;
    }

    /**
     * @param checkedOutBy the checkedOutBy to set
     */
    public void setCheckedOutBy(String checkedOutBy) {
        this.checkedOutBy = checkedOutBy;
    }
    
    /**
     * @return the checkedOut
     */
    public boolean isCheckedOut() {
        return checkedOut;
    }

    /**
     * @param checkedOut the checkedOut to set
     */
    public void setCheckedOut(boolean checkedOut) {
        this.checkedOut = checkedOut;
    }

    /**
     * @return the currentComment
     */
    public String getCurrentComment() {
        return currentComment;
    }

    /**
     * @param currentComment the currentComment to set
     */
    public void setCurrentComment(String currentComment) {
        this.currentComment = currentComment;
    }
    
    /**
     * @return the checkedOutDate
     */
    public Date getCheckedOutDate() {
        return checkedOutDate;
    }

    /**
     * @param checkedOutDate the checkedOutDate to set
     */
    public void setCheckedOutDate(Date checkedOutDate) {
        this.checkedOutDate = checkedOutDate;
    }       
    
    /**
     * @return the revision
     */
    public long getRevision() {
        return revision;
    }

    /**
     * @param revision the revision to set
     */
    public void setRevision(long revision) {
        this.revision = revision;
    }      
    
    
    /**
     * @return the published
     */
    public boolean isPublished() {
        return published;
    }

    /**
     * @param published the published to set
     */
    public void setPublished(boolean published) {
        this.published = published;
    }

    /**
     * @return the publishedState
     */
    public DictionaryState.DictionaryStateId getPublishedState() {
        return publishedState;
    }

    /**
     * @param publishedState the state to set
     */
    public void setPublishedState(DictionaryState.DictionaryStateId publishedState) {
        this.publishedState = publishedState;
    }
    
    /**
     * @return the publishedStateName
     */
    public String getPublishedStateName() {
        return publishedStateName;
    }

    /**
     * @param publishedStateName the state name to set
     */
    public void setPublishedStateName(String publishedStateName) {
        this.publishedStateName = publishedStateName;
    }

    /**
     * @return the publishedStateComment
     */
    public String getPublishedStateComment() {
        return publishedStateComment;
    }

    /**
     * @param publishedStateComment the publishedStateComment to set
     */
    public void setPublishedStateComment(String publishedStateComment) {
        this.publishedStateComment = publishedStateComment;
    }    
    
    /**
     * @return the currentVersion
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * @param currentVersion the currentVersion to set
     */
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
    
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Any DictionaryInfo, including any subclass, passes this check. Equality then depends on
        // the id alone.
        if (!(getClass() == obj.getClass() || obj instanceof DictionaryInfo))
            return false;
        DictionaryInfo other = (DictionaryInfo) obj;
        String id = getId();
        String oid = other.getId();
        // Two objects with null ids count as equal.
        if (id == null) {
            if (oid != null)
                return false;
        } else if (!id.equals(oid))
            return false;
        return true;
    }   

    @Override
    public int hashCode() {
        String id = getId();
        // A null id hashes to 0, which agrees with equals treating null ids as equal.
        return id == null ? 0 : id.hashCode();
    } 
        
    @Override
    public String toString() {
        // The label reads "DictionaryDescriptor" for every class that inherits this method,
        // including plain DictionaryInfo.
        return "DictionaryDescriptor [name=" + name + ", description=" + description + "]";
    }   
    
}
