/*
 * Holds the header of a comparison between two dictionaries, a reference one and a compare one,
 * plus a list of per-code-list compare results. Each side has a name, a version, a last-modified
 * date and a state, and the state is held as a Date. The copy constructor carries over the twelve
 * header fields only, so a subclass can start from an existing report's header and add its own
 * results. Every member is a plain getter or setter, with no null checks and no required order of
 * calls.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DictionaryCompareReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private Date creationDate;
	private String createdBy;
	private String objectType;
	private String dictionaryName;
	private String dictionaryVersion;
	private Date dictionaryLastModified;
	private Date dictionaryState;	
	private String compareDictionaryName;
	private String compareDictionaryVersion;
	private Date compareDictionaryLastModified;
	private Date compareDictionaryState;

	/**
	 * Starts as an empty list rather than null, so callers can read it or add to it on a new
	 * report. The copy constructor leaves it empty as well, because it never copies the source's
	 * list.
	 */
	private List<CodeListCompareResult> compareCodeListResults = new ArrayList<CodeListCompareResult>(0);

	public DictionaryCompareReport() {		
		
	}
	
	/**
	 * Copies field by field through the getters and setters, so each field, including every Date,
	 * is shared by reference with the source and not cloned. A null report throws
	 * NullPointerException at the first getter call.
	 */
	public DictionaryCompareReport(DictionaryCompareReport report) {
		this.setTitle(report.getTitle());
		this.setCreationDate(report.getCreationDate());
		this.setCreatedBy(report.getCreatedBy());
		this.setObjectType(report.getObjectType());
		this.setDictionaryName(report.getDictionaryName());
		this.setDictionaryVersion(report.getDictionaryVersion());
		this.setDictionaryLastModified(report.getDictionaryLastModified());
		this.setDictionaryState(report.getDictionaryState());
		this.setCompareDictionaryName(report.getCompareDictionaryName());
		this.setCompareDictionaryVersion(report.getCompareDictionaryVersion());
		this.setCompareDictionaryLastModified(report.getCompareDictionaryLastModified());
		this.setCompareDictionaryState(report.getCompareDictionaryState());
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
	
	public String getDictionaryName() {
		return dictionaryName;
	}

	public void setDictionaryName(String dictionaryName) {
		this.dictionaryName = dictionaryName;
	}
	
	public String getDictionaryVersion() {
		return dictionaryVersion;
	}

	public void setDictionaryVersion(String dictionaryVersion) {
		this.dictionaryVersion = dictionaryVersion;
	}

	public Date getDictionaryLastModified() {
		return dictionaryLastModified;
	}

	public void setDictionaryLastModified(Date dictionaryLastModified) {
		this.dictionaryLastModified = dictionaryLastModified;
	}
	
	public String getCompareDictionaryName() {
		return compareDictionaryName;
	}

	public void setCompareDictionaryName(String compareDictionaryName) {
		this.compareDictionaryName = compareDictionaryName;
	}

	public String getCompareDictionaryVersion() {
		return compareDictionaryVersion;
	}

	public void setCompareDictionaryVersion(String compareDictionaryVersion) {
		this.compareDictionaryVersion = compareDictionaryVersion;
	}

	public Date getCompareDictionaryLastModified() {
		return compareDictionaryLastModified;
	}

	public void setCompareDictionaryLastModified(Date compareDictionaryLastModified) {
		this.compareDictionaryLastModified = compareDictionaryLastModified;
	}

	public Date getDictionaryState() {
		return dictionaryState;
	}

	public void setDictionaryState(Date dictionaryState) {
		this.dictionaryState = dictionaryState;
	}	

	public Date getCompareDictionaryState() {
		return compareDictionaryState;
	}

	public void setCompareDictionaryState(Date compareDictionaryState) {
		this.compareDictionaryState = compareDictionaryState;
	}

	/**
	 * Returns the live list, so adding to it changes this report directly. After
	 * setCompareCodeListResults(null), this getter returns null.
	 */
	public List<CodeListCompareResult> getCompareCodeListResults() {
		return compareCodeListResults;
	}

	public void setCompareCodeListResults(List<CodeListCompareResult> compareCodeListResults) {
		this.compareCodeListResults = compareCodeListResults;
	}
	

}
