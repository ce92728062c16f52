/*
 * Carries one row of a code list comparison as a mutable, serializable bean. It holds a row number
 * plus the code list short name, reference name, status, coded value, attribute, and that
 * attribute's reference and compare values. Values are set through the full constructor or the
 * setters. CodeListImpactAnalysisResult extends it with impact fields.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;

/**
 * Represents a single comparison result of a CodeList and any attribute changes.
 */
public class CodeListCompareResult implements Serializable
{
    /**
     * Fixes the serialization version explicitly. Without it, the JVM derives one from the class
     * shape, and a field change would make older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private int row;
    private String shortName;
    private String referenceName;
    private String status;
    private String codedValue;
    private String attribute;
    private String referenceAttributeValue;
    private String compareAttributeValue;

    /**
     * Leaves row at 0 and every string null. The constructors of CodeListImpactAnalysisResult run
     * through it implicitly.
     */
    public CodeListCompareResult()
    {

    }

    /**
     * row is an Integer unboxed into the int field, so a null row throws NullPointerException
     * here. The name parameter is stored as referenceName.
     */
    public CodeListCompareResult(Integer row, String shortName, String name, String status, String codedValue,
            String attribute, String referenceAttributeValue, String compareAttributeValue)
    {
        super();
        this.row = row;
        this.shortName = shortName;
        this.referenceName = name;
        this.status = status;
        this.codedValue = codedValue;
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

    public String getShortName()
    {
        return shortName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    public String getReferenceName()
    {
        return referenceName;
    }

    public void setReferenceName(String referenceName)
    {
        this.referenceName = referenceName;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getCodedValue()
    {
        return codedValue;
    }

    public void setCodedValue(String codedValue)
    {
        this.codedValue = codedValue;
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

    public void setReferenceAttributeValue(String baseAttributeValue)
    {
        this.referenceAttributeValue = baseAttributeValue;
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
        // The printed prefix is the literal text below rather than the class name, so log searches
        // must match that text.
        return "CompareCodeListResultDescriptor [row=" + row + ", ShortName=" + shortName + ", referenceName="
                + referenceName + ", status=" + status + ", codedValue=" + codedValue + ", attribute=" + attribute
                + ", referenceAttributeValue=" + referenceAttributeValue + ", compareAttributeValue="
                + compareAttributeValue + "]";
    }
}
