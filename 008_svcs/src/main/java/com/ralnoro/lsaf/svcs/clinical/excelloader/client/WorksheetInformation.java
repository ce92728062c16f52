/*
 * Carries what was learned about one worksheet: its name, row count, column count, the split into
 * character and numeric variables, per-column details, a reference string and a message. Every
 * field is written and read through plain accessors with no cross-checks, so the counts are stored
 * as given and are never derived from the column list.
 */
package com.ralnoro.lsaf.svcs.clinical.excelloader.client;

import com.ralnoro.lsaf.svcs.execution.dataview.client.ColumnInformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorksheetInformation implements Serializable {

    private static final long serialVersionUID = 1L;
    private String sheetName;
    private long rowCount;
    /**
     * Starts as an empty list, so getColumnInformation returns null only after
     * setColumnInformation was passed null.
     */
    private List<ColumnInformation> columnInformation = new ArrayList<>();
    private String libnameReference;
    private String message;
    private long numberOfColumns;
    private long numberCharVariables;
    private long numberNumVariables;

    public WorksheetInformation() {
        super();
    }

    /**
     * Chains to the no-arg constructor, so the column list is already initialised before the name
     * is set.
     */
    public WorksheetInformation(String name) {
        this();
        this.sheetName = name;
    }

    public void setLibnameReference(String libnameReference) {
        this.libnameReference = libnameReference;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNumberOfColumns(long nvar) {
        this.numberOfColumns = nvar;
    }

    public void setNumberCharVariables(long ncharvar) {
        this.numberCharVariables = ncharvar;
    }

    public void setNumberNumVariables(long nnumvar) {
        this.numberNumVariables = nnumvar;
    }

    public void setRowCount(long rows) {
        this.rowCount = rows;
    }

    public List<ColumnInformation> getColumnInformation() {
        return columnInformation;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are visible through
     * getColumnInformation.
     */
    public void setColumnInformation(List<ColumnInformation> columnInfo) {
        this.columnInformation = columnInfo;
    }

    public long getRowCount() {
        return rowCount;
    }

    /**
     * Static accessor for the serialization version constant; it does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getLibnameReference() {
        return libnameReference;
    }

    public String getMessage() {
        return message;
    }

    public long getNumberOfColumns() {
        return numberOfColumns;
    }

    public long getNumberCharVariables() {
        return numberCharVariables;
    }

    public long getNumberNumVariables() {
        return numberNumVariables;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

}
