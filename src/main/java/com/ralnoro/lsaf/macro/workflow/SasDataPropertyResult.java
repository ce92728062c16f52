package com.ralnoro.lsaf.macro.workflow;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * More of a helper class holding a list of {@link DataProperty} instances that can be used by SAS
 * code by not returning the list in the SAS result.
 */

public class SasDataPropertyResult extends Result {

    /**
     * Index-based getters depend on this list order, which is fixed by the set's iteration order
     * when it was added.
     */
    private List<DataProperty> dataProps = new ArrayList<>();

    /**
     * Sets the Data Properties.
     *
     * @param data the Data Properties to set.
     */
    public void setDataProperties(Set<DataProperty> data) {
        // Appends rather than replaces, so a second call accumulates entries. A null set throws
        // NullPointerException.
        dataProps.addAll(data);
    }

    /**
     * Gets the Data Properties.
     *
     * @return the Data Properties.
     */
    public List<DataProperty> getDataProperties() {
        // Returns the internal list itself. Caller changes alter getSize and every index lookup.
        return dataProps;
    }

    /**
     * Exposes the number of data properties in the set of properties.
     *
     * @return the number of data properties.
     */
    public int getSize() {
        return dataProps.size();
    }

    /**
     * Exposes the underlying DataProperty instance at the specified index.
     *
     * @param index index of the list to access.
     * @return the data property instance.
     */
    public DataProperty getDataProperty(double index) {
        // The cast truncates toward zero, so 1.9 reads entry 1. An index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return dataProps.get((int) index);
    }

    /**
     * Exposes the identifier for the data property at the specified index.
     *
     * @param index index of the list to access.
     * @return the data property identifier.
     */
    public String getId(double index) {
        return getDataProperty(index).getId();
    }

    /**
     * Exposes the name for the data property at the specified index.
     *
     * @param index index of the list to access.
     * @return the data property name.
     */
    public String getName(double index) {
        return getDataProperty(index).getName();
    }

    /**
     * Exposes the data property for the data property at the specified index.
     *
     * @param index index of the list to access.
     * @return the data property type name.
     */
    public String getType(double index) {
        return getDataProperty(index).getType().name();
    }

    /**
     * Returns the appropriate string representation of the DataProperty instance's value.
     * @param index index of the list to access.
     * @return the SAS-specific representation of the value.
     */
    public String getValue(double index) {
        Serializable ser = getDataProperty(index).getValue();

        // A null value yields "" rather than null.
        if (ser == null) return "";

        // Dates and Booleans are checked before the generic toString so they get their
        // SAS-specific forms.
        if (ser instanceof Date) {
            return SasUtils.toSasDatetimeFormat((Date) ser);
        }
        if (ser instanceof Boolean) {
            return SasUtils.toSasString(((Boolean) ser).booleanValue());
        }

        return SasUtils.toSasString(ser.toString());
    }

    /**
     * Exposes the value of the data property as a string in SAS date format.
     *
     * @param index index of the list to access.
     * @return the data property date value in SAS format.
     */
    public String getDateValueSasFormat(double index) {
        DataProperty dataProperty = getDataProperty(index);
        // A non-date or null value yields "" instead of failing.
        if (dataProperty.getValue() instanceof Date) {
            return SasUtils.toSasDatetimeFormat((Date) dataProperty.getValue());
        }
        return "";
    }

    /**
     * Exposes the enumeration values of the data property as a string in
     * SAS enum format.
     *
     * @param index index of the list to access.
     * @return the data property enumeration values in SAS string format.
     */
    public String getEnumValues(double index) {
        Map<String, String> values = getDataProperty(index).getValues();
        // A property without enumeration values yields "".
        if (values == null) return "";

        return SasUtils.toSasCommaDelimitedString(values.entrySet());
    }
}
