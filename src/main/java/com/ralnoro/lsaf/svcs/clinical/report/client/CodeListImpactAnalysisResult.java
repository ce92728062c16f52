/*
 * Extends a code list comparison row with five impact values: object type, object name, whether
 * the object was edited, the resulting value, and a message. An instance is built either from
 * those five values or by copying an existing CodeListCompareResult; after a copy, the impact
 * fields are filled through setters.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

/**
 * Represents a single impact analysis result of a CodeList and any attribute changes.
 */
public class CodeListImpactAnalysisResult extends CodeListCompareResult
{
    /**
     * This class has its own serialization version, separate from the one in
     * CodeListCompareResult.
     */
    private static final long serialVersionUID = 1L;

    private String impactObjectType;
    private String impactObjectName;
    private String impactEditable;
    private String impactObjectValue;
    private String impactMessage;

    public CodeListImpactAnalysisResult()
    {
    }

    /**
     * Sets only the impact fields. The inherited fields keep their defaults, row 0 and null
     * strings, until their setters are called.
     */
    public CodeListImpactAnalysisResult(String impactObjectType, String impactObjectName, String impactEditable,
            String impactObjectValue, String impactMessage)
    {
        this.impactObjectType = impactObjectType;
        this.impactObjectName = impactObjectName;
        this.impactEditable = impactEditable;
        this.impactObjectValue = impactObjectValue;
        this.impactMessage = impactMessage;
    }

    /**
     * Copies all eight inherited values one by one and leaves the five impact fields null. A null
     * argument throws NullPointerException on the first getter.
     */
    public CodeListImpactAnalysisResult(CodeListCompareResult result)
    {
        setRow(result.getRow());
        setShortName(result.getShortName());
        setReferenceName(result.getReferenceName());
        setCodedValue(result.getCodedValue());
        setStatus(result.getStatus());
        setAttribute(result.getAttribute());
        setReferenceAttributeValue(result.getReferenceAttributeValue());
        setCompareAttributeValue(result.getCompareAttributeValue());
    }

    public String getImpactObjectType()
    {
        return impactObjectType;
    }

    public void setImpactObjectType(String impactObjectType)
    {
        this.impactObjectType = impactObjectType;
    }

    public String getImpactObjectName()
    {
        return impactObjectName;
    }

    public void setImpactObjectName(String impactObjectName)
    {
        this.impactObjectName = impactObjectName;
    }

    public String getImpactEditable()
    {
        return impactEditable;
    }

    public void setImpactEditable(String impactEditable)
    {
        this.impactEditable = impactEditable;
    }

    public String getImpactObjectValue()
    {
        return impactObjectValue;
    }

    public void setImpactObjectValue(String impactObjectValue)
    {
        this.impactObjectValue = impactObjectValue;
    }

    public String getImpactMessage()
    {
        return impactMessage;
    }

    public void setImpactMessage(String impactMessage)
    {
        this.impactMessage = impactMessage;
    }

    @Override
    public String toString()
    {
        // Of the inherited values, only row is printed, so two results on different code lists
        // print alike when their row and impact values match.
        return "CodeListImpactAnalysisResult [row=" + getRow() + ", impactObjectType=" + impactObjectType
                + ", impactObjectName=" + impactObjectName + ", impactEditable=" + impactEditable
                + ", impactObjectValue=" + impactObjectValue + ", impactMessage=" + impactMessage + "]";
    }
}
