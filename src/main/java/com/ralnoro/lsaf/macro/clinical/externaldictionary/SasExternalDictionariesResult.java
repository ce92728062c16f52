/*
 * Holds external dictionaries for SAS as a table indexed from zero. setDictionaries fills it,
 * getSize gives the row count, and each getter reads one field of one row. Row numbers come as
 * double and are cast to int, so 0.5 reads row 0. An index outside 0 to getSize minus 1 throws
 * IndexOutOfBoundsException. Dates are offered both as SAS strings and as SAS datetime formats.
 */
package com.ralnoro.lsaf.macro.clinical.externaldictionary;

import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasExternalDictionariesResult extends Result {

    /**
     * Empty until setDictionaries runs, so an unfilled result reports 0 rows.
     */
    private List<ExternalDictionary> dictionaries = new ArrayList<ExternalDictionary>();

    /**
     * Copies the set into a new list; the rows keep the set's iteration order.
     */
    public void setDictionaries(Set<ExternalDictionary> items) {
        this.dictionaries = new ArrayList<ExternalDictionary>(items);
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter what the row getters
     * return.
     */
    public List<ExternalDictionary> getList() {
        return dictionaries;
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

    public String getDescription(double row) {
        return dictionaries.get((int) row).getDescription();
    }

    /**
     * Name of the row's data type constant.
     */
    public String getDataType(double row) {
        return dictionaries.get((int) row).getDataType().name();
    }

    public String getShortName(double row) {
        return dictionaries.get((int) row).getShortName();
    }

    public String getDictionary(double row) {
        return dictionaries.get((int) row).getDictionary();
    }

    public String getVersion(double row) {
        return dictionaries.get((int) row).getVersion();
    }

    public String getHRef(double row) {
        return dictionaries.get((int) row).getHref();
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

}
