/*
 * Carries one row of a column group comparison as a mutable, serializable bean. It holds a row
 * number, the group and column names, status, attribute, and that attribute's reference and
 * compare values. It has the same shape as CodeListCompareResult, with group and column names in
 * place of the code list fields.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;

/**
 * Represents a single comparison result of a {@link ColumnGroup} and any attribute changes.
 *
 */
public class ColumnGroupCompareResult implements Serializable
{
    /**
     * Fixes the serialization version explicitly, so a field change does not alter the version the
     * JVM would otherwise compute from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private int row;
    private String columnGroupName;
    private String columnName;
    private String status;
    private String attribute;
    private String referenceAttributeValue;
    private String compareAttributeValue;

    /**
     * Leaves row at 0 and every string null until the setters run.
     */
    public ColumnGroupCompareResult()
    {

    }

    /**
     * row is an Integer unboxed into the int field, so passing null throws NullPointerException.
     */
    public ColumnGroupCompareResult(Integer row, String columnGroupName, String columnName, String status,
            String attribute, String referenceAttributeValue, String compareAttributeValue)
    {
        super();
        this.row = row;
        this.columnGroupName = columnGroupName;
        this.columnName = columnName;
        this.status = status;
        this.attribute = attribute;
        this.referenceAttributeValue = referenceAttributeValue;
        this.compareAttributeValue = compareAttributeValue;
    }

    public int getRow()
    {
        return row;
    }

    public void setRow(int row)
    {
        this.row = row;
    }

    public String getColumnGroupName()
    {
        return columnGroupName;
    }

    public void setColumnGroupName(String columnGroupName)
    {
        this.columnGroupName = columnGroupName;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getAttribute()
    {
        return attribute;
    }

    public void setAttribute(String attribute)
    {
        this.attribute = attribute;
    }

    public String getReferenceAttributeValue()
    {
        return referenceAttributeValue;
    }

    public void setReferenceAttributeValue(String referenceAttributeValue)
    {
        this.referenceAttributeValue = referenceAttributeValue;
    }

    public String getCompareAttributeValue()
    {
        return compareAttributeValue;
    }

    public void setCompareAttributeValue(String compareAttributeValue)
    {
        this.compareAttributeValue = compareAttributeValue;
    }

    @Override
    public String toString()
    {
        // Prints every field in declaration order, including null strings as the text null.
        return "ColumnGroupCompareResult [row=" + row + ", columnGroupName=" + columnGroupName + ", columnName="
                + columnName + ", status=" + status + ", attribute=" + attribute + ", referenceAttributeValue="
                + referenceAttributeValue + ", compareAttributeValue=" + compareAttributeValue + "]";
    }
}
