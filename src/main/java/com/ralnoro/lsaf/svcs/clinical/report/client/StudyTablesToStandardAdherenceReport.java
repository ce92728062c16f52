/*
 * Holds the header of an adherence report comparing a study's tables against one named standard,
 * plus a list of per-row comparison results. Besides study details, the header records that
 * standard's name, type, version, state and modification date. The header fields are plain
 * properties read and written through matching getters and setters. The result list starts empty
 * and is handed out and replaced by reference, so callers append results through the getter or
 * swap the whole list with the setter. The copy constructor duplicates only the header fields.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudyTablesToStandardAdherenceReport implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String title;
	private Date creationDate;
	private String createdBy;	
	private String objectTypes;
	private String studyName;
	private Date studyLastModified;
	private String standardName;
	private String standardType;	
	private String standardVersion;
	private Date standardLastModified;	
	private String standardState;
	/**
	 * Zero initial capacity; the list is never null unless a caller sets null, in which case the
	 * getter returns null too.
	 */
	private List<StudyTableToStandardAdherenceResult> studyTableToStandardCompareResult = new ArrayList<StudyTableToStandardAdherenceResult>(0);
	
	/**
	 * Constructor
	 */
	public StudyTablesToStandardAdherenceReport() {}
	
	/**
	 * Copy Constructor
	 */
	public StudyTablesToStandardAdherenceReport(StudyTablesToStandardAdherenceReport report) {
		// Copies all eleven header fields through the setters but not the result list, so a copy
		// of a report with results starts with an empty list and must be filled separately. The
		// source must be non-null, or a NullPointerException is thrown here.
		setTitle(report.getTitle());
		// Date values are passed by reference, so the copy and the source share the same Date
		// instances; mutating one changes both.
		setCreationDate(report.getCreationDate());
		setCreatedBy(report.getCreatedBy());
		setObjectTypes(report.getObjectTypes());
		setStudyName(report.getStudyName());
		setStudyLastModified(report.getStudyLastModified());
		setStandardName(report.getStandardName());		
		setStandardType(report.getStandardType());		
		setStandardVersion(report.getStandardVersion());
		setStandardLastModified(report.getStandardLastModified());
		setStandardState(report.getStandardState());
	}

	/**
	 * Returns the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Returns the creationDate
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * Sets the creationDate
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * Returns the createdBy
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	/**
	 * Sets the createdBy
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * Returns the objectTypes
	 */
	public String getObjectTypes() {
		return objectTypes;
	}

	/**
	 * Sets the objectTypes
	 */
	public void setObjectTypes(String objectTypes) {
		this.objectTypes = objectTypes;
	}

	/**
	 * Returns the studyName
	 */
	public String getStudyName() {
		return studyName;
	}

	/**
	 * Sets the studyName
	 */
	public void setStudyName(String studyName) {
		this.studyName = studyName;
	}	
	
	/**
	 * Returns the studyLastModified
	 */
	public Date getStudyLastModified() {
		return studyLastModified;
	}
	
	/**
	 * Sets the studyLastModified
	 */
	public void setStudyLastModified(Date studyLastModified) {
		this.studyLastModified = studyLastModified;
	}	

	/**
	 * Returns the standardName
	 */
	public String getStandardName() {
		return standardName;
	}

	/**
	 * Sets the standardName
	 */
	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}	
	
	/**
	 * Returns the standardType
	 */
	public String getStandardType() {
		
		return standardType;
	}

	/**
	 * Sets the standardType
	 */
	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}		
	
	/**
	 * Returns the standardVersion
	 */
	public String getStandardVersion() {
		return standardVersion;
	}
	
	/**
	 * Sets the standardVersion
	 */
	public void setStandardVersion(String standardVersion) {
		this.standardVersion = standardVersion;
	}		
	
	/**
	 * Returns the standardLastModified
	 */
	public Date getStandardLastModified() {
		return standardLastModified;
	}

	/**
	 * Sets the standardLastModified
	 */
	public void setStandardLastModified(Date standardLastModified) {
		this.standardLastModified = standardLastModified;
	}	
	
	/**
	 * Returns the standardState
	 */
	public String getStandardState() {
		return standardState;
	}

	/**
	 * Sets the standardState
	 */
	public void setStandardState(String standardState) {
		this.standardState = standardState;
	}
	
	/**
	 * Returns the studyTableToStandardCompareResult
	 */
	public List<StudyTableToStandardAdherenceResult> getStudyTableToStandardCompareResult() {
		// Returns the live list rather than a copy; results added through it become part of this
		// report.
		return studyTableToStandardCompareResult;
	}

	/**
	 * Sets the studyTableToStandardCompareResult
	 */
	public void setStudyTableToStandardCompareResult(List<StudyTableToStandardAdherenceResult> studyTableToStandardCompareResult) {
		// Stores the given list itself, so later changes by the caller show up in this report.
		this.studyTableToStandardCompareResult = studyTableToStandardCompareResult;
	}
	
}
