/*
 * Carries the result of comparing two data standard versions. It holds report metadata, a
 * reference side and a compare side, each with name, version, last modified date, state and
 * version type, and two result lists, one for table templates and one for column groups. Instances
 * are mutable serializable beans with no logic beyond accessors. The copy constructor duplicates
 * the header fields only, so a copy starts with two empty result lists.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardVersionInfo;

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
	 * State is a plain String here, not an enum, so any text is accepted.
	 */
	private String standardState;
	private StandardVersionInfo.StandardVersionType standardVersionType;

	private String compareStandardName;
	private String compareStandardVersion;
	private Date compareStandardLastModified;
	private String compareStandardState;
	private StandardVersionInfo.StandardVersionType compareStandardVersionType;

	/**
	 * Both lists start empty with initial capacity 0, so a new report never returns null from
	 * their getters unless a setter stores null.
	 */
	private List<TableTemplateCompareResult> tableTemplateCompareResults = new ArrayList<TableTemplateCompareResult>(0);
	private List<ColumnGroupCompareResult> columnGroupCompareResults = new ArrayList<ColumnGroupCompareResult>(0);
	
	/**
	 * Leaves every scalar field null and both result lists empty.
	 */
	public StandardCompareReport() {
		super();
	}
	
	/**
	 * Copies the title, creation data, object type and both standard sides through the setters. It
	 * throws NullPointerException if that is null. Date objects are shared with the source, not
	 * cloned. Neither result list is copied, and the new report keeps its own empty lists.
	 */
	public StandardCompareReport(StandardCompareReport that) {
		super();
		setTitle(that.getTitle());
		setCreationDate(that.getCreationDate());
		setCreatedBy(that.getCreatedBy());
		setObjectType(that.getObjectType());
		setStandardName(that.getStandardName());
		setStandardVersion(that.getStandardVersion());
		setStandardLastModified(that.getStandardLastModified());
		setStandardState(that.getStandardState());
		setStandardVersionType(that.getStandardVersionType());
		setCompareStandardName(that.getCompareStandardName());
		setCompareStandardVersion(that.getCompareStandardVersion());
		setCompareStandardLastModified(that.getCompareStandardLastModified());
		setCompareStandardState(that.getCompareStandardState());
		setCompareStandardVersionType(that.getCompareStandardVersionType());			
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
	 * Returns the stored list itself, so callers fill the report by adding to it.
	 */
	public List<TableTemplateCompareResult> getTableTemplateCompareResults() {
		return tableTemplateCompareResults;
	}
	/**
	 * Stores the reference as given. A later change to the caller's list shows through this
	 * report.
	 */
	public void setTableTemplateCompareResults(List<TableTemplateCompareResult> tableTemplateCompareResults) {
		this.tableTemplateCompareResults = tableTemplateCompareResults;
	}
	/**
	 * Returns the stored list itself, like the table template getter.
	 */
	public List<ColumnGroupCompareResult> getColumnGroupCompareResults() {
		return columnGroupCompareResults;
	}
	/**
	 * Stores the reference as given. Passing null makes the getter return null afterwards.
	 */
	public void setColumnGroupCompareResults(List<ColumnGroupCompareResult> columnGroupCompareResults) {
		this.columnGroupCompareResults = columnGroupCompareResults;
	}
	/**
	 * The version type is copied by the copy constructor like the other header fields.
	 */
	public StandardVersionInfo.StandardVersionType getStandardVersionType() {
		return standardVersionType;
	}

	public void setStandardVersionType(StandardVersionInfo.StandardVersionType standardVersionType) {
		this.standardVersionType = standardVersionType;
	}

	public StandardVersionInfo.StandardVersionType getCompareStandardVersionType() {
		return compareStandardVersionType;
	}

	public void setCompareStandardVersionType(StandardVersionInfo.StandardVersionType compareStandardVersionType) {
		this.compareStandardVersionType = compareStandardVersionType;
	}
}
