package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;
import java.util.Date;

/**
 * A study a reference study is compared with: its name, its path and when it was last modified.
 */
public class StudyCompareInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String studyName;
	private final String studyPath;
	private final Date studyModified;

	public StudyCompareInfo(String studyName, String studyPath, Date studyModified) {
		this.studyName = studyName;
		this.studyPath = studyPath;
		this.studyModified = studyModified;
	}

	public String getStudyName() {
		return studyName;
	}

	public String getStudyPath() {
		return studyPath;
	}

	public Date getStudyModified() {
		return studyModified;
	}
}
