/*
 * Holds the metadata of one attribute as a serializable bean: its names, description, ordering,
 * data type, length, optional value list, sort and key sequences, and flags such as required,
 * unique, define and derived. The copy constructor builds a new instance field by field through
 * the setters and gives it its own value list object. Identity rests on the id alone: equals and
 * hashCode both read only getId, so two instances with the same id match whatever their other
 * fields hold.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.DataType;

import java.io.Serializable;

public class AttributeMetadata implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String sasName;
    private String description;
    private int ordering;
    private DataType dataType;
    private int length;
    private ValueListMetadata valuelist;
    private int sortSequence;
    private int keySequence;
    private boolean required;
    private boolean contributesToDefine;
    private boolean mustBeUnique;
    private String warningOnDeleteCondition;

    /**
     * Starts false, so a bean made by the no-argument constructor counts as not derived until
     * setDerived is called.
     */
    private boolean derived = false;

    public AttributeMetadata() {}
    /**
     * Copies each field of the given instance through its getter and matching setter; a null
     * argument throws NullPointerException at the first getter call.
     */
    public AttributeMetadata(AttributeMetadata attributeMetadata)
    {
        setId(attributeMetadata.getId());
        setName(attributeMetadata.getName());
        setSasName(attributeMetadata.getSasName());
        setDescription(attributeMetadata.getDescription());
        setOrdering(attributeMetadata.getOrdering());
        setDataType(attributeMetadata.getDataType());
        setLength(attributeMetadata.getLength());

        // Only a non-null value list is wrapped in a new ValueListMetadata, so the copy does not
        // hold the source's value list object; a null value list stays null in the copy.
        if (attributeMetadata.getValuelist() != null)
        {
           setValuelist(new ValueListMetadata(attributeMetadata.getValuelist()));
        }

        setSortSequence(attributeMetadata.getSortSequence());
        setKeySequence(attributeMetadata.getKeySequence());
        setRequired(attributeMetadata.isRequired());
        setContributesToDefine(attributeMetadata.contributesToDefine());
        setMustBeUnique(attributeMetadata.mustBeUnique());
        setWarningOnDeleteCondition(attributeMetadata.getWarningOnDeleteCondition());
        setDerived(attributeMetadata.isDerived());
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

    public DataType getDataType() { return dataType; }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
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

    public int getSortSequence() { return sortSequence; }

    public void setSortSequence(int sortSequence) {
        this.sortSequence = sortSequence;
    }

    public int getKeySequence() {
        return keySequence;
    }

    public void setKeySequence(int keySequence) { this.keySequence = keySequence; }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean contributesToDefine() {
        return contributesToDefine;
    }

    public void setContributesToDefine(boolean contributesToDefine) { this.contributesToDefine = contributesToDefine; }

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

    public boolean isDerived() {
        return derived;
    }

    public void setDerived(boolean derived) {
        this.derived = derived;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The method returns false here only when the classes differ and obj is not an
        // AttributeMetadata, so a subclass instance can equal a base instance when their ids
        // match.
        if (getClass() != obj.getClass() && (!(obj instanceof AttributeMetadata)))
            return false;
        AttributeMetadata other = (AttributeMetadata) obj;

        String id = getId();
        String oid = other.getId();

        // Two null ids count as equal; otherwise ids are compared with String.equals, so "A1" and
        // "a1" differ. For example, two instances with id "A1" but different names are equal.
        if (id == null)
        {
            if (oid != null)
                return false;
        }
        else if (!id.equals(oid))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {

        // Hashes only the id, as equals compares only the id, and uses 0 for a null id, so equal
        // objects always share a hash code.
        String id = getId();
        return (id == null ? 0 : id.hashCode());
    }

    @Override
    public String toString()
    {
        // Prints the descriptive fields only; id, valuelist, warningOnDeleteCondition and derived
        // do not appear in the output.
        return "AttributeMetadata [name=" + name + ", sasName=" + sasName + ", description=" + description + ", ordering=" + ordering + ", dataType=" + dataType + ", length=" + length
                + ", keySequence=" + keySequence + ", sortSequence=" + sortSequence + ", isRequired=" + required + ", contributesToDefine=" + contributesToDefine + ", mustBeUnique=" + mustBeUnique + "]";
    }


}
