/*
 * Holds the header of a comparison between two standards, a reference one and a compare one. It
 * also holds two result lists: one for table templates and one for column groups. Each side has a
 * name, a version, a last-modified date and a state, and the state is held as a String. The copy
 * constructor carries over the twelve header fields only, so a subclass can start from an existing
 * report's header and add its own results. Every member is a plain getter or setter, with no null
 * checks and no required order of calls.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StandardCompareReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private Date creationDate;
	private String createdBy;
	private String objectType;
	private String standardName;
	private String standardVersion;
	private Date standardLastModified;
	/**
	 * Both standard states here are Strings, whereas the dictionary compare report holds its
	 * states as Dates.
	 */
	private String standardState;	
	private String compareStandardName;
	private String compareStandardVersion;
	private Date compareStandardLastModified;
	private String compareStandardState;

	/**
	 * Both result lists start empty rather than null, so callers can add to them on a new report.
	 * The copy constructor copies neither of them.
	 */
	private List<TableTemplateCompareResult> tableTemplateCompareResults = new ArrayList<TableTemplateCompareResult>(0);
	private List<ColumnGroupCompareResult> columnGroupCompareResults = new ArrayList<ColumnGroupCompareResult>(0);

	public StandardCompareReport() {		
		
	}
	
	/**
	 * Copies field by field through the getters and setters, so the Date fields end up shared by
	 * reference with the source. The two result lists keep their new empty values. A null report
	 * throws NullPointerException at the first getter call.
	 */
	public StandardCompareReport(StandardCompareReport report) {
		this.setTitle(report.getTitle());
		this.setCreationDate(report.getCreationDate());
		this.setCreatedBy(report.getCreatedBy());
		this.setObjectType(report.getObjectType());
		this.setStandardName(report.getStandardName());
		this.setStandardVersion(report.getStandardVersion());
		this.setStandardLastModified(report.getStandardLastModified());
		this.setStandardState(report.getStandardState());
		this.setCompareStandardName(report.getCompareStandardName());
		this.setCompareStandardVersion(report.getCompareStandardVersion());
		this.setCompareStandardLastModified(report.getCompareStandardLastModified());
		this.setCompareStandardState(report.getCompareStandardState());
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	
	public String getStandardVersion() {
		return standardVersion;
	}

	public void setStandardVersion(String standardVersion) {
		this.standardVersion = standardVersion;
	}

	public Date getStandardLastModified() {
		return standardLastModified;
	}

	public void setStandardLastModified(Date standardLastModified) {
		this.standardLastModified = standardLastModified;
	}
	
	public String getStandardState() {
		return standardState;
	}

	public void setStandardState(String standardState) {
		this.standardState = standardState;
	}
	
	public String getCompareStandardName() {
		return compareStandardName;
	}

	public void setCompareStandardName(String compareStandardName) {
		this.compareStandardName = compareStandardName;
	}

	public String getCompareStandardVersion() {
		return compareStandardVersion;
	}

	public void setCompareStandardVersion(String compareStandardVersion) {
		this.compareStandardVersion = compareStandardVersion;
	}

	public Date getCompareStandardLastModified() {
		return compareStandardLastModified;
	}

	public void setCompareStandardLastModified(Date compareStandardLastModified) {
		this.compareStandardLastModified = compareStandardLastModified;
	}

	public String getCompareStandardState() {
		return compareStandardState;
	}

	public void setCompareStandardState(String compareStandardState) {
		this.compareStandardState = compareStandardState;
	}

	/**
	 * Returns the live list, so adding to it changes this report directly.
	 */
	public List<TableTemplateCompareResult> getTableTemplateCompareResults() {
		return tableTemplateCompareResults;
	}

	public void setTableTemplateCompareResults(List<TableTemplateCompareResult> tableTemplateCompareResults) {
		this.tableTemplateCompareResults = tableTemplateCompareResults;
	}

	/**
	 * Also returns the live list, and the setter may replace it with null.
	 */
	public List<ColumnGroupCompareResult> getColumnGroupCompareResults() {
		return columnGroupCompareResults;
	}

	public void setColumnGroupCompareResults(List<ColumnGroupCompareResult> columnGroupCompareResults) {
		this.columnGroupCompareResults = columnGroupCompareResults;
	}

}
