/*
 * Holds one row of a study comparison for a data standard: the study name kept by the superclass,
 * the base standard name, a status, and the standard and version on each side. The fields are set
 * only through the constructor. The natural order sorts by study name and then by base standard
 * name, so a sorted list groups the rows of each study together.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;

/**
 * Study comparison row for one data standard associated with the studies: the standard names and versions used by
 * the reference study and by the compared study.
 */
public class StudyCompareStandardsResult extends StudyCompareResult
		implements Comparable<StudyCompareStandardsResult> {

	private static final long serialVersionUID = 1L;

	private String baseStandardName;
	private String status;
	private String referenceStandard;
	private String compareStandard;
	private String referenceVersion;
	private String compareVersion;

	public StudyCompareStandardsResult(String studyName, String baseStandardName, String status,
			String referenceStandard, String compareStandard, String referenceVersion, String compareVersion) {
		super(studyName);
		this.baseStandardName = baseStandardName;
		this.status = status;
		this.referenceStandard = referenceStandard;
		this.compareStandard = compareStandard;
		this.referenceVersion = referenceVersion;
		this.compareVersion = compareVersion;
	}

	public String getBaseStandardName() {
		return baseStandardName;
	}

	public String getStatus() {
		return status;
	}

	public String getReferenceStandard() {
		return referenceStandard;
	}

	public String getCompareStandard() {
		return compareStandard;
	}

	public String getReferenceVersion() {
		return referenceVersion;
	}

	public String getCompareVersion() {
		return compareVersion;
	}

	/**
	 * Orders by study name, then by baseStandardName.
	 */
	@Override
	public int compareTo(StudyCompareStandardsResult other) {
		int result = super.compareTo(other);
		if (result == 0) {
			// Reached only for equal study names, two null names included; the base standard names
			// then decide, null-safely.
			result = ComparableUtils.nullSafeCompareTo(getBaseStandardName(), other.getBaseStandardName());
		}
		return result;
	}
}
