package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serializable holder for one table and dataset comparison report. It records the standard used,
 * the reference study and its path and modified date, the per-item results, and the creator and
 * creation date.
 */
public class StudyCompareTableDatasetReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String standardType;
	private String standardModelName;
	private String baseStandardName;
	private String title;
	private String referenceStudyName;
	private String referenceStudyPath;
	/**
	 * The Date fields are stored and returned as the same mutable instance, so changing a returned
	 * Date changes the report.
	 */
	private Date referenceStudyModified;
	/**
	 * Starts as an empty list, so a new report returns no results rather than null. Capacity 0
	 * allocates no backing storage until the first add.
	 */
	private List<StudyCompareTableDatasetResult> compareResults = new ArrayList<StudyCompareTableDatasetResult>(0);
	private Date creationDate;
	private String createdBy;

	/**
	 * @return the standardType
	 */
	public String getStandardType() {
		return standardType;
	}

	/**
	 * @param standardType the standardType to set
	 */
	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}

	/**
	 * @return the standardModelName
	 */
	public String getStandardModelName() {
		return standardModelName;
	}

	/**
	 * @param standardModelName the standardModelName to set
	 */
	public void setStandardModelName(String standardModelName) {
		this.standardModelName = standardModelName;
	}

	/**
	 * @return the baseStandardName
	 */
	public String getBaseStandardName() {
		return baseStandardName;
	}

	/**
	 * @param baseStandardName the baseStandardName to set
	 */
	public void setBaseStandardName(String baseStandardName) {
		this.baseStandardName = baseStandardName;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the referenceStudyName
	 */
	public String getReferenceStudyName() {
		return referenceStudyName;
	}

	/**
	 * @param referenceStudyName the referenceStudyName to set
	 */
	public void setReferenceStudyName(String referenceStudyName) {
		this.referenceStudyName = referenceStudyName;
	}

	/**
	 * @return the referenceStudyPath
	 */
	public String getReferenceStudyPath() {
		return referenceStudyPath;
	}

	/**
	 * @param referenceStudyPath the referenceStudyPath to set
	 */
	public void setReferenceStudyPath(String referenceStudyPath) {
		this.referenceStudyPath = referenceStudyPath;
	}

	/**
	 * @return the referenceStudyModified
	 */
	public Date getReferenceStudyModified() {
		return referenceStudyModified;
	}

	/**
	 * @param referenceStudyModified the referenceStudyModified to set
	 */
	public void setReferenceStudyModified(Date referenceStudyModified) {
		this.referenceStudyModified = referenceStudyModified;
	}

	/**
	 * @return the compareResults
	 */
	public List<StudyCompareTableDatasetResult> getCompareResults() {
		// Returns the stored list itself, so a caller that adds to or removes from it changes this
		// report.
		return compareResults;
	}

	/**
	 * @param compareResults the compareResults to set
	 */
	public void setCompareResults(List<StudyCompareTableDatasetResult> compareResults) {
		// Stores the given reference without copying. Passing null makes getCompareResults return
		// null.
		this.compareResults = compareResults;
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * @param creationDate the creationDate to set
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @return the createdBy
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	/**
	 * @param createdBy the createdBy to set
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

}
