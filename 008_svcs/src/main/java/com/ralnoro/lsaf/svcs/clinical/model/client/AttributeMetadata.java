/*
 * Describes one attribute of a model: its id, names, description, data type, length, ordering,
 * sort and key positions, an optional value list, and flags for required, define contribution and
 * uniqueness. The copy constructor duplicates every field and builds a new value list object from
 * the source's one. Identity rests on the id alone: equals and hashCode ignore all other fields,
 * so two instances sharing an id count as the same attribute in sets and maps even if everything
 * else differs.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import java.io.Serializable;

public class AttributeMetadata implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String sasName;
    private String description;
    private int ordering;
    private Datatype datatype;
    private int length;
    private ValueListMetadata valuelist;
    private int sortSequence;
    private int keySequence;
    private boolean required;
    private boolean contributesToDefine;
    private boolean mustBeUnique;
    private String warningOnDeleteCondition;

    /**
     * The three kinds of value an attribute may hold; a fresh instance has no datatype until
     * setDatatype is called.
     */
    public enum Datatype {
        STRING, INTEGER, FLOAT
    }

    /**
     * Leaves object fields null, numeric fields 0 and flags false.
     */
    public AttributeMetadata(){
    	
    }
    
    /**
     * The source must not be null, since its getters are called straight away.
     */
    public AttributeMetadata(AttributeMetadata attributeMetadata){
    	setId(attributeMetadata.getId());
    	setName(attributeMetadata.getName());
    	setSasName(attributeMetadata.getSasName());
    	setDescription(attributeMetadata.getDescription());
    	setOrdering(attributeMetadata.getOrdering());
    	setDatatype(attributeMetadata.getDatatype());
    	setLength(attributeMetadata.getLength());
    	// A new ValueListMetadata is built only when the source has one; otherwise the copy keeps
    	// a null value list.
    	if(attributeMetadata.getValuelist()!= null)
    		setValuelist(new ValueListMetadata(attributeMetadata.getValuelist()));
    	setSortSequence(attributeMetadata.getSortSequence());
    	setKeySequence(attributeMetadata.getKeySequence());
    	setRequired(attributeMetadata.isRequired());
    	setContributesToDefine(attributeMetadata.contributesToDefine());
    	setMustBeUnique(attributeMetadata.mustBeUnique());
    	setWarningOnDeleteCondition(attributeMetadata.getWarningOnDeleteCondition());
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSasName() {
        return sasName;
    }
    public void setSasName(String sasName) {
        this.sasName = sasName;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getOrdering() {
        return ordering;
    }
    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }
    public Datatype getDatatype() {
        return datatype;
    }
    public void setDatatype(Datatype datatype) {
        this.datatype = datatype;
    }
    public int getLength() {
        return length;
    }
    public void setLength(int length) {
        this.length = length;
    }
    public ValueListMetadata getValuelist() {
        return valuelist;
    }
    public void setValuelist(ValueListMetadata valuelist) {
        this.valuelist = valuelist;
    }
    public int getSortSequence() {
        return sortSequence;
    }
    public void setSortSequence(int sortSequence) {
        this.sortSequence = sortSequence;
    }
    public int getKeySequence() {
        return keySequence;
    }
    public void setKeySequence(int keySequence) {
        this.keySequence = keySequence;
    }
    public boolean isRequired() {
        return required;
    }
    public void setRequired(boolean required) {
        this.required = required;
    }
    public boolean contributesToDefine() {
        return contributesToDefine;
    }
    public void setContributesToDefine(boolean contributesToDefine) {
        this.contributesToDefine = contributesToDefine;
    }
    public boolean mustBeUnique() {
        return mustBeUnique;
    }
    public void setMustBeUnique(boolean mustBeUnique) {
        this.mustBeUnique = mustBeUnique;
    }
    public String getWarningOnDeleteCondition() {
        return warningOnDeleteCondition;
    }
    public void setWarningOnDeleteCondition(String warningOnDeleteCondition) {
        this.warningOnDeleteCondition = warningOnDeleteCondition;
    }

    @Override
    @SuppressWarnings({"checkstyle:NeedBraces", "checkstyle:NeedBraces"})
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The instanceof test already covers the same-class case, so any AttributeMetadata
        // subclass instance can be equal to this one.
        if (!(getClass() == obj.getClass() || obj instanceof AttributeMetadata))
            return false;
        AttributeMetadata other = (AttributeMetadata) obj;
        // Reads the id through the getter into a local that shadows the field; the comparison
        // below treats two null ids as equal.
        String id = getId();
        String oid = other.getId();
        // Example: ids "A1" and "A1" give true even with different names; null and "A1" give
        // false, and null and null give true.
        if (id == null) {
            if (oid != null)
                return false;
        } else if (!id.equals(oid))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, matching equals; a null id hashes to 0.
        final String id = getId();
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out id, value list and warningOnDeleteCondition, so two equal objects may print
        // differently and two unequal ones may print the same.
        return "AttributeMetadata [name=" + name + ", sasName=" + sasName + ", description=" + description + ", ordering=" + ordering
                + ", datatype=" + datatype + ", length=" + length + ", keySequence=" + keySequence + ", sortSequence=" + sortSequence
                + ", isRequired=" + required + ", contributesToDefine=" + contributesToDefine + ", mustBeUnique=" + mustBeUnique + "]";
    }
}
