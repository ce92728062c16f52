/*
 * Holds a list of TlfTemplate objects and reads each field of one element by position, using a
 * double index truncated to int in getTemplate. Creation and modification times are each offered
 * twice, through two different SasUtils conversions of the same value. getAsString joins all the
 * field getters for one index into a single labelled line.
 */
package com.ralnoro.lsaf.macro.clinical.tlf;

import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplate;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This class provides accessor methods for the individual fields of TlfTemplate objects.
 */
public class SasTlfTemplatesResult extends Result {
    private List<TlfTemplate> tlfTemplates = new ArrayList<TlfTemplate>();

    /**
     * Copies the set into the list in the set's iteration order, which then fixes which template
     * each index reads; repeated calls append.
     */
    public void setTlfTemplates(Set<TlfTemplate> templates) {
        tlfTemplates.addAll(templates);
    }

    public List<TlfTemplate> getList() {
        return tlfTemplates;
    }

    public int getSize() {
        return tlfTemplates.size();
    }

    public TlfTemplate getTemplate(double index) {
        return tlfTemplates.get((int) index);
    }

    public String getId(double index) {
        return getTemplate(index).getId();
    }

    public String getName(double index) {
        return getTemplate(index).getName();
    }

    public String getDescription(double index) {
        return getTemplate(index).getDescription();
    }

    public String getCreatedBy(double index) {
        return getTemplate(index).getCreatedBy();
    }

    public String getCreated(double index) {
        return SasUtils.toSasString(getTemplate(index).getCreated());
    }

    public String getCreatedSasFormat(double index) {
        // Same timestamp as getCreated, only converted with toSasDatetimeFormat instead of
        // toSasString.
        return SasUtils.toSasDatetimeFormat(getTemplate(index).getCreated());
    }

    public String getLastModifiedBy(double index) {
        return getTemplate(index).getLastModifiedBy();
    }

    public String getLastModified(double index) {
        return SasUtils.toSasString(getTemplate(index).getLastModified());
    }

    public String getLastModifiedSasFormat(double index) {
        return SasUtils.toSasDatetimeFormat(getTemplate(index).getLastModified());
    }

    public String getAsString(double index) {
        // Every getter below takes the same index, so an out-of-range index fails at getId before
        // anything is returned; the label's trailing space plus the leading space of " Id=" puts
        // two spaces before Id.
        StringBuffer buf = new StringBuffer("TlfTemplate as sas string: ");
        buf.append(" Id=").append(getId(index));
        buf.append(", Name=").append(getName(index));
        buf.append(", Description=").append(getDescription(index));
        buf.append(", CreatedBy=").append(getCreatedBy(index));
        buf.append(", Created=").append(getCreated(index));
        buf.append(", CreatedSasFormat=").append(getCreatedSasFormat(index));
        buf.append(", LastModifiedBy=").append(getLastModifiedBy(index));
        buf.append(", LastModified=").append(getLastModified(index));
        buf.append(", LastModifiedSasFormat=").append(getLastModifiedSasFormat(index));

        return buf.toString();
    }
}
