/*
 * Represents one code list difference found when comparing studies: the inherited compare data
 * plus the study name and the reference and compare dictionary names. The constructor always
 * stores row 0. When both sides are of this type, compareTo replaces the inherited ordering with
 * study name, then short name.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class StudyCompareCodeListsResult extends CodeListCompareResult {

	private static final long serialVersionUID = 1L;

	private String studyName;
	private String referenceDictionaryName;
	private String compareDictionaryName;

	public StudyCompareCodeListsResult(String studyName, String shortName, String name,
			String referenceDictionaryName, String compareDictionaryName, String status,
			String codedValue, String attribute, String referenceAttributeValue, String compareAttributeValue) {
		// The name argument fills the superclass referenceName slot, and the row is always 0.
		super(0, shortName, name, status, codedValue, attribute, referenceAttributeValue, compareAttributeValue);
		this.studyName = studyName;
		this.referenceDictionaryName = referenceDictionaryName;
		this.compareDictionaryName = compareDictionaryName;
	}

	/**
	 * @return the studyName
	 */
	public String getStudyName() {
		return studyName;
	}

	/**
	 * @param studyName the studyName to set
	 */
	public void setStudyName(String studyName) {
		this.studyName = studyName;
	}

	/**
	 * @return the referenceDictionaryName
	 */
	public String getReferenceDictionaryName() {
		return referenceDictionaryName;
	}

	/**
	 * @param referenceDictionaryName the referenceDictionaryName to set
	 */
	public void setReferenceDictionaryName(String referenceDictionaryName) {
		this.referenceDictionaryName = referenceDictionaryName;
	}

	/**
	 * @return the compareDictionaryName
	 */
	public String getCompareDictionaryName() {
		return compareDictionaryName;
	}

	/**
	 * @param compareDictionaryName the compareDictionaryName to set
	 */
	public void setCompareDictionaryName(String compareDictionaryName) {
		this.compareDictionaryName = compareDictionaryName;
	}

	/**
	 * Orders results of this type by study name, then short name.
	 */
	@Override
	public int compareTo(CodeListCompareResult other) {
		// The study ordering is used only when the other side is also of this type, and any other
		// CodeListCompareResult falls through to the inherited compareTo.
		if (other instanceof StudyCompareCodeListsResult) {
			StudyCompareCodeListsResult otherResult = (StudyCompareCodeListsResult) other;
			// This uses plain String.compareTo, so a null study name throws NullPointerException,
			// and so does a null short name when the studies match. For studies "A" and "B" the
			// result is negative whatever the short names are, and within the same study, short
			// names "AE" and "CM" give a negative value.
			int result = this.getStudyName().compareTo(otherResult.getStudyName());
			if (result == 0) {
				result = this.getShortName().compareTo(otherResult.getShortName());
			}
			return result;
		}
		return super.compareTo(other);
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
