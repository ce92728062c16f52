/*
 * Holds dictionary descriptors for SAS and exposes them as a table indexed from zero. The service
 * fills the list through setDictionaries, and the caller then reads getSize and asks for each
 * column by row number. Row numbers arrive as double and are truncated by an int cast, so 2.9
 * reads row 2. A row below zero, or at getSize or beyond, throws IndexOutOfBoundsException. Flags
 * come back as 1 or 0, and timestamps are offered through SasUtils.toSasString and as SAS datetime
 * formats.
 */
package com.ralnoro.lsaf.macro.clinical.dictionary;

import com.ralnoro.lsaf.clinical.dictionary.DictionaryDescriptor;
import com.ralnoro.lsaf.core.EntityState;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasDictionariesResult extends Result {

    /**
     * Starts empty, so getSize returns 0 before any setter is called.
     */
    private List<DictionaryDescriptor> dictionaries = new ArrayList<DictionaryDescriptor>();

    /**
     * Copies the items into a new list, so later changes to the passed set do not alter the rows;
     * the row order is the set's iteration order.
     */
    public void setDictionaries(Set<DictionaryDescriptor> items) {
        this.dictionaries = new ArrayList<DictionaryDescriptor>(items);
    }

    /**
     * Same copy for a list source, which keeps the list's own order.
     */
    public void setDictionaries(List<DictionaryDescriptor> items) {
        this.dictionaries = new ArrayList<DictionaryDescriptor>(items);
    }

    

    public int getSize() {
        return dictionaries.size();
    }

    public String getId(double row) {
        return dictionaries.get((int) row).getId();
    }

    public String getName(double row) {
        return dictionaries.get((int) row).getName();
    }

    public String getDescription(double row){
        return dictionaries.get((int) row).getDescription();
    }


    public String getStandard(double row) {
        return dictionaries.get((int) row).getStandard();
    }

    /**
     * Returns 1 when the row is checked out and 0 otherwise, an integer flag in place of a
     * boolean.
     */
    public int isCheckedOut(double row) {
        DictionaryDescriptor d = dictionaries.get((int) row);
        return d.isCheckedOut() ? 1 : 0;
    }

    
    public String getCheckedOutBy(double row) {
        // The value goes through SasUtils.toSasString, unlike getCreatedBy, which returns the raw
        // string.
        return SasUtils.toSasString(dictionaries.get((int) row).getCheckedOutBy());
    }

    
    public String getCheckedOutDate(double row) {
        return SasUtils.toSasString(dictionaries.get((int) row).getCheckedOutDate());
    }

    /**
     * Reads the same checked-out date as getCheckedOutDate, but renders it with
     * SasUtils.toSasDatetimeFormat.
     */
    public String getCheckedOutDataSasFormat(double row) {
        return SasUtils.toSasDatetimeFormat(dictionaries.get((int) row).getCheckedOutDate());
    }

    
    public String getCreated(double row) {
        return SasUtils.toSasString(dictionaries.get((int) row).getCreated());
    }

    public String getCreatedSasFormat(double row) {
        return SasUtils.toSasDatetimeFormat(dictionaries.get((int) row).getCreated());
    }
    
    
    public String getCreatedBy(double row) {
        return dictionaries.get((int) row).getCreatedBy();
    }


    public String getState(double row) {
        return dictionaries.get((int) row).getState().name();
    }


    /**
     * A published state that ValidationUtils.valueIsMissing reports as missing yields an empty
     * string; otherwise the result is the constant's name.
     */
    public String getPublishedState(double row){
        EntityState pubState = dictionaries.get((int) row).getPublishedState();
        if (ValidationUtils.valueIsMissing(pubState)) {
            return "";
        } else {
            return pubState.name();
        }
    }

    public String getCurrentVersion(double row){
        return dictionaries.get((int) row).getCurrentVersion();
    }

    /**
     * The count of associated studies as reported by the row's descriptor.
     */
    public long getAssociatedStudiesCount(double row) {
        return dictionaries.get((int) row).getNumStudiesAssociated();
    }

    
    public String getLastModified(double row) {
        return SasUtils.toSasString(dictionaries.get((int) row).getLastModified());
    }

    public String getLastModifiedSasFormat(double row) {
        return SasUtils.toSasDatetimeFormat(dictionaries.get((int) row).getLastModified());
    }
    
    
    public String getLastModifiedBy(double row) {
        return dictionaries.get((int) row).getLastModifiedBy();
    }
    
    
    public String getReleaseDate(double row) {
        return dictionaries.get((int) row).getReleaseDate();
    }
    
    
    /**
     * Name of the row's dictionary status constant.
     */
    public String getDictionaryStatus(double row) {
        return dictionaries.get((int) row).getDictionaryStatus().name();
    }

}
