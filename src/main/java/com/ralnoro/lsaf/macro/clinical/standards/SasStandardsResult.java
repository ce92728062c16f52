/*
 * Holds standard descriptors for a SAS session as a table indexed from zero. StandardsService
 * fills it with setStandards; the caller reads getSize and then asks each getter for one field of
 * one row. Each row argument is a double cast to int, so 1.99 reads row 1, and an index below 0 or
 * at getSize or beyond throws IndexOutOfBoundsException. Base standard type, name and version all
 * come from the descriptor's base standard type info. Dates are offered both through
 * SasUtils.toSasString and as SAS datetime formats.
 */
package com.ralnoro.lsaf.macro.clinical.standards;

import com.ralnoro.lsaf.clinical.standards.StandardDescriptor;
import com.ralnoro.lsaf.core.EntityState;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Contains public methods designed to be called by a SAS session.
 * Hence the SAS-unfriendly types and names.
 * 
 */
public class SasStandardsResult extends Result {

    /**
     * Empty at construction, so an unfilled result reports 0 rows.
     */
    private List<StandardDescriptor> standards = new ArrayList<StandardDescriptor>();

    /**
     * Copies the set into a fresh list, fixing its iteration order as the row order and decoupling
     * the rows from the caller's set.
     */
    public void setStandards(Set<StandardDescriptor> items) {
        this.standards = new ArrayList<StandardDescriptor>(items);
    }

    /**
     * Returns the list itself, not a copy, so edits through it change the rows the getters read.
     */
    public List<StandardDescriptor> getStandards() {
        return standards;
    }

    public int getSize() {
        return standards.size();
    }

    public String getId(double row) {
        return standards.get((int) row).getId();
    }

    public String getName(double row) {
        return standards.get((int) row).getName();
    }

    /**
     * This getter and the next two all read the same nested type info object for the row.
     */
    public String getBaseStandardType(double row) {
        return standards.get((int) row).getBaseStandardTypeInfo().getType();
    }

    public String getBaseStandardName(double row) {
        return standards.get((int) row).getBaseStandardTypeInfo().getName();
    }

    public String getBaseStandardVersion(double row) {
        return standards.get((int) row).getBaseStandardTypeInfo().getVersion();
    }
    
    public String getModelId(double row) {
        return standards.get((int) row).getModelId();
    }

    public String getDescription(double row) {
        return standards.get((int) row).getDescription();
    }

    /**
     * Returns 1 for checked out and 0 otherwise, giving the caller an integer flag.
     */
    public int isCheckedOut(double row) {
        StandardDescriptor s = standards.get((int) row);
        return s.isCheckedOut() ? 1 : 0;
    }

    
    public String getCheckedOutBy(double row) {
        return SasUtils.toSasString(standards.get((int) row).getCheckedOutBy());
    }

    
    public String getCheckedOutDate(double row) {
        return SasUtils.toSasString(standards.get((int) row).getCheckedOutDate());
    }

    /**
     * Reads the same date as getCheckedOutDate, passed through the datetime formatter instead.
     */
    public String getCheckedOutDataSasFormat(double row) {
        return SasUtils.toSasDatetimeFormat(standards.get((int) row).getCheckedOutDate());
    }

    
    public String getCreated(double row) {
        return SasUtils.toSasString(standards.get((int) row).getCreated());
    }

    public String getCreatedSasFormat(double row) {
        return SasUtils.toSasDatetimeFormat(standards.get((int) row).getCreated());
    }
    
    
    public String getCreatedBy(double row) {
        return standards.get((int) row).getCreatedBy();
    }


    public String getState(double row) {
        return standards.get((int) row).getState().name();
    }


    /**
     * A published state that ValidationUtils.valueIsMissing reports as missing becomes an empty
     * string; otherwise the result is the constant's name.
     */
    public String getPublishedState(double row){
        EntityState pubstate = standards.get((int) row).getPublishedState();
        if (ValidationUtils.valueIsMissing(pubstate)) {
            return "";
        } else {
            return pubstate.name();
        }
    }


    public String getCurrentVersion(double row){
        return standards.get((int) row).getCurrentVersion();
    }


    public long getAssociatedStudiesCount(double row) {
        return standards.get((int) row).getNumStudiesAssociated();
    }

    
    public String getLastModified(double row) {
        return SasUtils.toSasString(standards.get((int) row).getLastModified());
    }
    
    public String getLastModifiedSasFormat(double row) {
        return SasUtils.toSasDatetimeFormat(standards.get((int) row).getLastModified());
    }
    
    public String getLastModifiedBy(double row) {
        return standards.get((int) row).getLastModifiedBy();
    }


    /**
     * Name of the row's standard status constant.
     */
    public String getStandardStatus(double row){
        return standards.get((int) row).getStandardStatus().name();
    }
}
