package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;

/**
 * Study comparison row for one study detail attribute: its value in the reference study and in the compared study.
 */
public class StudyCompareDetailsResult extends StudyCompareResult
		implements Comparable<StudyCompareDetailsResult> {

	private static final long serialVersionUID = 1L;

	private String attribute;
	private String status;
	private String referenceValue;
	private String compareValue;

	public StudyCompareDetailsResult(String studyName, String attribute, String status, String referenceValue,
			String compareValue) {
		super(studyName);
		this.attribute = attribute;
		this.status = status;
		this.referenceValue = referenceValue;
		this.compareValue = compareValue;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getStatus() {
		return status;
	}

	public String getReferenceValue() {
		return referenceValue;
	}

	public String getCompareValue() {
		return compareValue;
	}

	/**
	 * Orders by study name, then by attribute.
	 */
	@Override
	public int compareTo(StudyCompareDetailsResult other) {
		int result = super.compareTo(other);
		if (result == 0) {
			result = ComparableUtils.nullSafeCompareTo(getAttribute(), other.getAttribute());
		}
		return result;
	}
}
