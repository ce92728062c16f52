/*
 * Holds one row of an external-dictionary comparison for a study: the dictionary name, its data
 * type, a status, and the version seen on the reference side and on the compared side. Rows sort
 * first by the superclass order and then by dictionary name, while equality and hashing are left
 * entirely to the superclass.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class StudyCompareExternalDictionariesResult extends StudyCompareResult
		implements Comparable<StudyCompareExternalDictionariesResult> {

	private static final long serialVersionUID = 1L;

	private String dictionaryName;

	private String dataType;

	private String status;

	private String referenceVersion;

	private String compareVersion;

	public StudyCompareExternalDictionariesResult(String studyName, String dictionaryName, String dataType,
			String status, String referenceVersion, String compareVersion) {
		super(studyName);
		this.dictionaryName = dictionaryName;
		this.dataType = dataType;
		this.status = status;
		this.referenceVersion = referenceVersion;
		this.compareVersion = compareVersion;
	}

	public String getDictionaryName() {
		return dictionaryName;
	}

	public void setDictionaryName(String dictionaryName) {
		this.dictionaryName = dictionaryName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReferenceVersion() {
		return referenceVersion;
	}

	public void setReferenceVersion(String referenceVersion) {
		this.referenceVersion = referenceVersion;
	}

	public String getCompareVersion() {
		return compareVersion;
	}

	public void setCompareVersion(String compareVersion) {
		this.compareVersion = compareVersion;
	}

	@Override
	public int compareTo(StudyCompareExternalDictionariesResult o) {
		// The dictionary name is only consulted when the superclass ordering ties, so both names
		// must then be non-null because String.compareTo is called on them directly; data type,
		// status and both versions never affect the order.
		int result = super.compareTo(o);
		if (result == 0) {
			result = this.getDictionaryName().compareTo(o.getDictionaryName());
		}
		return result;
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
