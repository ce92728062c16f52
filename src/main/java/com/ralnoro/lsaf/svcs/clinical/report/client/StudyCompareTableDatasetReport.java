/*
 * Carries a table-and-dataset comparison report as a serializable bean: header facts about the
 * standard and the reference study, who created the report and when, and a list of per-column
 * result rows. Nothing here fills or checks the data; callers set each field and add rows to the
 * list returned by getCompareResults.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudyCompareTableDatasetReport implements Serializable {

	/** The serial version uid */
	private static final long serialVersionUID = 1L;

	/** The standard type. */
	private String standardType;

	/** The standard model name. */
	private String standardModelName;

	/** The base standard name. */
	private String baseStandardName;

	/** The report title. */
	private String title;

	/** The reference study name. */
	private String referenceStudyName;

	/** The reference study path. */
	private String referenceStudyPath;

	/** The reference study modification date. */
	private Date referenceStudyModified;

	/**
	 * Rows stay in the order callers add them; nothing here sorts them, though each row is
	 * Comparable and a caller can sort the list.
	 */
	private List<StudyCompareTableDatasetResult> compareResults = new ArrayList<StudyCompareTableDatasetResult>();

	/** The creation date of the report **/
	private Date creationDate;

	/** The creation user of the report **/
	private String createdBy;

	
	public StudyCompareTableDatasetReport() {
		// Replaces the list built by the field initializer with a new empty one of capacity 0, so
		// a fresh report always starts with a non-null, empty result list.
		this.compareResults = new ArrayList<StudyCompareTableDatasetResult>(0); // Init to zero capacity
	}
	
	public String getStandardType() {
		return standardType;
	}

	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}


	public String getStandardModelName() {
		return standardModelName;
	}

	public void setStandardModelName(String standardModelName) {
		this.standardModelName = standardModelName;
	}


	public String getBaseStandardName() {
		return baseStandardName;
	}

	public void setBaseStandardName(String baseStandardName) {
		this.baseStandardName = baseStandardName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReferenceStudyName() {
		return referenceStudyName;
	}

	public void setReferenceStudyName(String referenceStudyName) {
		this.referenceStudyName = referenceStudyName;
	}

	public String getReferenceStudyPath() {
		return referenceStudyPath;
	}

	public void setReferenceStudyPath(String referenceStudyPath) {
		this.referenceStudyPath = referenceStudyPath;
	}

	public Date getReferenceStudyModified() {
		return referenceStudyModified;
	}

	public void setReferenceStudyModified(Date referenceStudyModified) {
		this.referenceStudyModified = referenceStudyModified;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing rows through it changes
	 * this report directly.
	 */
	public List<StudyCompareTableDatasetResult> getCompareResults() {
		return compareResults;
	}

	/**
	 * Stores the given list as is; passing null leaves getCompareResults returning null until
	 * another list is set.
	 */
	public void setCompareResults(List<StudyCompareTableDatasetResult> compareResults) {
		this.compareResults = compareResults;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	
}
