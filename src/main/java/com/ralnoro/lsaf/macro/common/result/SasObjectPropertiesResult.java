package com.ralnoro.lsaf.macro.common.result;

import com.ralnoro.lsaf.macro.common.SasObjectProperties;
import com.ralnoro.lsaf.macro.common.SasObjectProperty;

import java.util.ArrayList;
import java.util.List;

public class SasObjectPropertiesResult extends Result {

    /**
     * Starts empty, so getSize returns 0 before any properties are set.
     */
    private List<SasObjectProperty> properties = new ArrayList<>();


    /**
     * Sets the properties of this result.
     * <em>Note: This method is to be called internally only.</em>
     *
     * @param properties the new properties object
     */
    public void setProperties(List<SasObjectProperty> properties) {

        // Stores the caller's list itself, not a copy, so later changes to that list show in this
        // result. A null list makes getSize and the index getters throw NullPointerException.
        this.properties = properties;
    }


    /**
     * Sets the properties of this result.
     * <em>Note: This method is to be called internally only.</em>
     *
     * @param sop the new properties object
     */
    public void setProperties(SasObjectProperties sop) {

        // Keeps the list returned by sop.getProperties(), so it shares that list in the same way.
        this.properties = sop.getProperties();
    }


    /**
     * Gets the properties of this result.
     * <em>Note: This method is to be called internally only.</em>
     *
     * @return the List of objects
     */
    public List<SasObjectProperty> getProperties() {

        return properties;
    }


    /**
     * Gets the object identifier of a property
     *
     * @return the object identifier of the property
     */
    public String getObjectIdentifier(double index) {

        // The index is truncated toward zero, so 1.7 reads property 1. This holds for every index
        // getter below, and an index outside 0..size-1 throws IndexOutOfBoundsException.
        SasObjectProperty sop = properties.get((int)index);
        return sop.getObjectIdentifier();
    }


    /**
     * Gets the name of a property
     *
     * @return the name of the property
     */
    public String getPropertyName(double index) {

        SasObjectProperty sop = properties.get((int)index);
        return sop.getName();
    }


    /**
     * Gets the display name of a property
     *
     * @return the display name of the property
     */
    public String getPropertyDisplayName(double index) {

        SasObjectProperty sop = properties.get((int)index);
        return sop.getDisplayName();
    }


    /**
     * Gets the type of a property
     *
     * @return the type of the property
     */
    public String getPropertyType(double index) {

        SasObjectProperty sop = properties.get((int)index);
        return sop.getType();
    }


    /**
     * Gets the value of a property
     *
     * @return the value of the property
     */
    public String getPropertyValue(double index) {

        SasObjectProperty sop = properties.get((int)index);
        return sop.getValue();
    }


    /**
     * Gets the readonly status of a property
     *
     * @return the readonly status of the property
     */
    public boolean getPropertyIsReadonly(double index) {

        SasObjectProperty sop = properties.get((int)index);
        return sop.getIsReadonly();
    }


    /**
     * Gets the isrequired status of a property
     *
     * @return the isrequired status of the property
     */
    public boolean getPropertyIsRequired(double index) {

        SasObjectProperty sop = properties.get((int)index);
        return sop.getIsRequired();
    }


    /**
     * Gets the isextended status of a property
     *
     * @return the isextended status of the property
     */
    public boolean getPropertyIsExtended(double index) {

        SasObjectProperty sop = properties.get((int)index);
        return sop.getIsExtendedAttribute();
    }


    /**
     * Gets the size of the properties
     *
     * @return the size of properties
     */
    public int getSize() {

        return properties.size();
    }
}
