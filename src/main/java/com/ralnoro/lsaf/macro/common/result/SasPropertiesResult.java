package com.ralnoro.lsaf.macro.common.result;

import com.ralnoro.lsaf.macro.common.SasProperty;

import java.util.ArrayList;
import java.util.List;

public class SasPropertiesResult extends Result {

    /**
     * Protected so subclasses can work on the list directly.
     */
    protected List<SasProperty> properties = new ArrayList<>();

    /**
     * Sets the properties of this result.
     * <em>Note: This method is to be called internally only.</em>
     *
     * @param properties the new properties object
     */
    public void setProperties(List<SasProperty> properties) {

        this.properties = properties;
    }


    /**
     * Gets the properties of this result.
     * <em>Note: This method is to be called internally only.</em>
     *
     * @return the List of properties
     */
    public List<SasProperty> getProperties() {

        return properties;
    }


    /**
     * Gets the size of the properties
     *
     * @return the size of properties
     */
    public int getSize() {

        return properties.size();
    }


    /**
     * Adds a property to the result
     *
     * @param name the name of the property
     * @param value the value of the property
     */
    public void addProperty(String name, String value) {

        // Appends without checking names, so duplicates are kept and getValueByName returns the
        // first match.
        properties.add(new SasProperty(name, value));
    }


    /**
     * Gets the value of the property identified by name, ignoring case
     *
     * @param propName the name of the property whose value should be retrieved
     * @return the value of the property with the matching name, or an empty string if none matches
     */
    public String getValueByName(String propName) {

        for (SasProperty sp: properties) {

            // Matching ignores case. A null propName never matches, but an entry with a null name
            // throws NullPointerException.
            if (sp.getName().equalsIgnoreCase(propName)) {
                return sp.getValue();
            }
        }

        // A missing name and a property with an empty value both return "", so callers cannot tell
        // the two apart.
        return "";
    }


    /**
     * Gets the name of a property
     *
     * @return the name of the property at the index
     */
    public String getPropertyName(double index) {

        // The index is truncated toward zero, so 1.7 reads property 1. An index outside 0..size-1
        // throws IndexOutOfBoundsException.
        SasProperty spi = properties.get((int)index);
        return spi.getName();
    }


    /**
     * Gets the value of a property
     *
     * @return the value of the property at the index
     */
    public String getPropertyValue(double index) {

        SasProperty spi = properties.get((int)index);
        return spi.getValue();
    }
}
