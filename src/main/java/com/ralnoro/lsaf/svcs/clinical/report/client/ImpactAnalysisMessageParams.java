/*
 * Groups in one serializable bean the values for a single impact case. These are the impacted
 * object's type, name, editability and dictionary, a code list name, the dictionary and study code
 * lists, a higher-dictionary flag and the matching compare result. It is a plain bean with no
 * checks: callers set what they need and read it back.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeList;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeList;

import java.io.Serializable;

public class ImpactAnalysisMessageParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String impactObjectType;
	
	private String impactObjectName;
	
	/**
	 * Held as a String rather than a boolean. The setter's parameter is named editable, but it
	 * sets this field.
	 */
	private String impactEditable;

	private String impactDictionaryName;
		
	private String dictionaryCodeListName;

	private CodeList dictionaryCodelist;
	
	private StudyCodeList studyCodelist;
	
	/**
	 * A plain boolean, so it reads false until setInHigherDict is called.
	 */
	private boolean inHigherDict;

	private CodeListCompareResult compareResult;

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
	
	public void setImpactEditable(String editable) {
		this.impactEditable = editable;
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

	public CodeList getDictionaryCodelist() {
		return dictionaryCodelist;
	}

	public void setDictionaryCodelist(CodeList dictionaryCodelist) {
		this.dictionaryCodelist = dictionaryCodelist;
	}

	public StudyCodeList getStudyCodelist() {
		return studyCodelist;
	}

	public void setStudyCodelist(StudyCodeList studyCodelist) {
		this.studyCodelist = studyCodelist;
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

	/**
	 * Both dictionaryCodelist and studyCodelist must be set before this is called. Their getName()
	 * is called with no null check, so a null one throws NullPointerException. compareResult is
	 * left out of the text.
	 */
	@Override
	public String toString() {
		return "ImpactAnalysisMessageParams [impactObjectType=" + impactObjectType + ", impactObjectName=" + impactObjectName + ", impactEditable=" + impactEditable + ""
				+ ", impactDictionaryName=" + impactDictionaryName + ", dictionaryCodeListName="
				+ dictionaryCodeListName + ", dictionaryCodelist=" + dictionaryCodelist.getName() + ", studyCodelist=" + studyCodelist.getName() + ", inHigherDict=" + inHigherDict + "]";
	}
}
