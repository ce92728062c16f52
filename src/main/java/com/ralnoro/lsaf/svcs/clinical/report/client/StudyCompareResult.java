package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;

/**
 * Base of the rows of a study comparison report: the name of the compared study. Rows are ordered by study name
 * first; subclasses compare their own fields when the names are equal.
 */
public class StudyCompareResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String studyName;

	public StudyCompareResult(String studyName) {
		this.studyName = studyName;
	}

	public String getStudyName() {
		return studyName;
	}

	public void setStudyName(String studyName) {
		this.studyName = studyName;
	}

	/**
	 * Compares the study names; a null name sorts first.
	 */
	public int compareTo(StudyCompareResult other) {
		if (studyName == null) {
			return other.getStudyName() == null ? 0 : -1;
		}
		return other.getStudyName() == null ? 1 : studyName.compareTo(other.getStudyName());
	}
}
