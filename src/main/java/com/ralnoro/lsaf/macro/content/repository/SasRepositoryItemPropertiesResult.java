/*
 * Holds item properties, each paired with its attribute definition, and exposes them to SAS one
 * field at a time by position. Java code sets the list, then SAS code reads getSize and calls the
 * indexed getters, each of which truncates its double index to int. The value getter converts the
 * raw value using the property's attribute type, which is an empty string when the property has no
 * definition.
 */
package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the results of getting properties.
 */
@SuppressWarnings("unused")
public class SasRepositoryItemPropertiesResult extends Result
{
    private List<SasItemProperty> properties;

    /** Constructor */
    public SasRepositoryItemPropertiesResult()
    {
        properties = new ArrayList<SasItemProperty>();
    }

    /** Sets the result. Called from java. */
    public void setProperties(List<SasItemProperty> properties)
    {
        this.properties = properties;
    }

    /** Gets the property list. */
    public List<SasItemProperty> getProperties()
    {
        return properties;
    }

    public String getPropertyName(double index)
    {
        return properties.get((int) index).getName();
    }

    /** Gets the property value converted for SAS according to its attribute type. */
    public String getPropertyValue(double index)
    {
        String value = properties.get((int) index).getValue();
        // The type is looked up for the same index so the conversion matches this property's own
        // attribute type; without a definition it is an empty string.
        String type = getPropertyAttributeType(index);
        return SasUtils.toSasPropertyString(type, value);
    }

    public String getPropertyDisplayName(double index)
    {
        return properties.get((int) index).getDisplayName();
    }

    public String getPropertyAttributeType(double index)
    {
        return properties.get((int) index).getAttibuteType();
    }

    public boolean getPropertyIsEditable(double index)
    {
        return properties.get((int) index).getIsEditable();
    }

    public boolean getPropertyIsReadOnly(double index)
    {
        // Negation of the editable flag, so a property with no definition reads as read-only.
        return !(properties.get((int) index).getIsEditable());
    }

    public boolean getPropertyIsExtended(double index)
    {
        return properties.get((int) index).getIsExtended();
    }

    public String getPropertyRequired(double index)
    {
        return properties.get((int) index).getRequired();
    }

    public int getSize()
    {
        return properties.size();
    }
}
