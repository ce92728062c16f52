/*
 * Holds one row of a code list impact analysis: the compare data inherited from
 * CodeListCompareResult plus five text fields that name an impacted object, say whether it is
 * editable, and give its value and a message. A row is built empty, or from the five impact values
 * alone, or by copying the compare values of an existing CodeListCompareResult and then setting
 * impact fields through the setters. Equality and hashing are left to the superclass, so they read
 * none of the impact fields declared here.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class CodeListImpactAnalysisResult extends CodeListCompareResult {

	private static final long serialVersionUID = 1L;

	private String impactObjectType;
	private String impactObjectName;
	private String impactEditable;
	private String impactObjectValue;
	private String impactMessage;

	/**
	 * Leaves all five impact fields null, and the compare data is whatever the superclass
	 * no-argument constructor sets.
	 */
	public CodeListImpactAnalysisResult() {
		super();
	}
	
	/**
	 * Sets only the impact fields, so row, names, status and attribute values keep the superclass
	 * defaults.
	 */
	public CodeListImpactAnalysisResult(String impactObjectType, String impactObjectName, String impactEditable,
			String impactObjectValue, String impactMessage) {
		super();
		this.impactObjectType = impactObjectType;
		this.impactObjectName = impactObjectName;
		this.impactEditable = impactEditable;
		this.impactObjectValue = impactObjectValue;
		this.impactMessage = impactMessage;
	}

	/**
	 * Copies the compare data of the given result.
	 */
	public CodeListImpactAnalysisResult(CodeListCompareResult result) {
		// The eight compare values are copied one by one through getters and setters, and the
		// impact fields stay null for the caller to fill. A null result throws
		// NullPointerException at the first getter call.
		super();
		this.setRow(result.getRow());
		this.setShortName(result.getShortName());
		this.setReferenceName(result.getReferenceName());
		this.setCodedValue(result.getCodedValue());
		this.setStatus(result.getStatus());
		this.setAttribute(result.getAttribute());
		this.setReferenceAttributeValue(result.getReferenceAttributeValue());
		this.setCompareAttributeValue(result.getCompareAttributeValue());
	}

	/**
	 * @return the impactObjectType
	 */
	public String getImpactObjectType() {
		return impactObjectType;
	}

	/**
	 * @param impactObjectType the impactObjectType to set
	 */
	public void setImpactObjectType(String impactObjectType) {
		this.impactObjectType = impactObjectType;
	}

	/**
	 * @return the impactObjectName
	 */
	public String getImpactObjectName() {
		return impactObjectName;
	}

	/**
	 * @param impactObjectName the impactObjectName to set
	 */
	public void setImpactObjectName(String impactObjectName) {
		this.impactObjectName = impactObjectName;
	}

	/**
	 * @return the impactEditable
	 */
	public String getImpactEditable() {
		return impactEditable;
	}

	/**
	 * @param impactEditable the impactEditable to set
	 */
	public void setImpactEditable(String impactEditable) {
		this.impactEditable = impactEditable;
	}

	/**
	 * @return the impactObjectValue
	 */
	public String getImpactObjectValue() {
		return impactObjectValue;
	}

	/**
	 * @param impactObjectValue the impactObjectValue to set
	 */
	public void setImpactObjectValue(String impactObjectValue) {
		this.impactObjectValue = impactObjectValue;
	}

	/**
	 * @return the impactMessage
	 */
	public String getImpactMessage() {
		return impactMessage;
	}

	/**
	 * @param impactMessage the impactMessage to set
	 */
	public void setImpactMessage(String impactMessage) {
		this.impactMessage = impactMessage;
	}

	@Override
	public String toString() {
		// Of the inherited compare data, only the row is printed.
		return "CodeListImpactAnalysisResult [row=" + getRow()
				+ ", impactObjectType=" + impactObjectType + ", impactObjectName=" + impactObjectName
				+ ", impactEditable=" + impactEditable + ", impactObjectValue=" + impactObjectValue
				+ ", impactMessage=" + impactMessage + "]";
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
}
