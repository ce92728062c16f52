/*
 * Bundles the values that describe one impacted object in an impact analysis. These are its type,
 * name and editability text, the dictionary and code list names, the code list difference and
 * compare result behind it, and the inHigherDict flag. It is a serializable bean with getters,
 * setters and a toString for logging.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.comparator.StudyCodeListDiff;

import java.io.Serializable;

public class ImpactAnalysisMessageParams implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String impactObjectType;
	private String impactObjectName;
	/**
	 * Kept as a String rather than a boolean, and nothing here restricts which text it may hold.
	 */
	private String impactEditable;
	
	private String impactDictionaryName;
	private String dictionaryCodeListName;
	private StudyCodeListDiff codelistDiff;
	
	/**
	 * Defaults to false until setInHigherDict is called.
	 */
	private boolean inHigherDict; 
	
	/**
	 * Stored by reference, so later changes to the compare result show through this object.
	 */
	private CodeListCompareResult compareResult;
	
	public ImpactAnalysisMessageParams() {
		super();
	}

	public String getImpactObjectType() {
		return impactObjectType;
	}

	public void setImpactObjectType(String impactObjectType) {
		this.impactObjectType = impactObjectType;
	}

	public String getImpactObjectName() {
		return impactObjectName;
	}

	public void setImpactObjectName(String impactObjectName) {
		this.impactObjectName = impactObjectName;
	}

	public String getImpactEditable() {
		return impactEditable;
	}

	public void setImpactEditable(String impactEditable) {
		this.impactEditable = impactEditable;
	}

	public String getImpactDictionaryName() {
		return impactDictionaryName;
	}

	public void setImpactDictionaryName(String impactDictionaryName) {
		this.impactDictionaryName = impactDictionaryName;
	}

	public String getDictionaryCodeListName() {
		return dictionaryCodeListName;
	}

	public void setDictionaryCodeListName(String dictionaryCodeListName) {
		this.dictionaryCodeListName = dictionaryCodeListName;
	}

	public boolean isInHigherDict() {
		return inHigherDict;
	}

	public void setInHigherDict(boolean inHigherDict) {
		this.inHigherDict = inHigherDict;
	}

	public CodeListCompareResult getCompareResult() {
		return compareResult;
	}

	public void setCompareResult(CodeListCompareResult compareResult) {
		this.compareResult = compareResult;
	}
	
	@Override
	public String toString() {
		// Covers only five fields and leaves out dictionaryCodeListName, codelistDiff and
		// compareResult. Null fields appear as the text "null".
		return "ImpactAnalysisMessageParams [impactObjectType="
				+ impactObjectType + ", impactObjectName=" + impactObjectName
				+ ", impactEditable=" + impactEditable
				+ ", impactDictionaryName=" + impactDictionaryName
				+ ", inHigherDict=" + inHigherDict + "]";
	}

	public StudyCodeListDiff getCodelistDiff() {
		return codelistDiff;
	}

	/**
	 * Stores the diff as given. Nothing is copied or checked.
	 */
	public void setCodelistDiff(StudyCodeListDiff codelistDiff) {
		this.codelistDiff = codelistDiff;
	}
}
