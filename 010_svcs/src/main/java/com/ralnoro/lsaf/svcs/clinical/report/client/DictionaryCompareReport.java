/*
 * Carries the result of comparing two controlled terminology dictionary versions. It holds report
 * metadata, a reference side and a compare side, each with name, version, last modified date,
 * state and version type, and the list of per-code-list differences. Instances are mutable
 * serializable beans with no logic beyond accessors. The copy constructor duplicates the header
 * fields only, so a copy starts with its own empty results list.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryState;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryVersionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DictionaryCompareReport implements Serializable {

	/**
	 * Fixed at 1, so the serialization runtime will not reject a stream after field changes.
	 * Compatibility of old streams then rests on the fields themselves.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private Date creationDate;
	private String createdBy;
	private String objectType;
	private String dictionaryName;
	private String dictionaryVersion;
	private Date dictionaryLastModified;
	/**
	 * An enum from the dictionary state class, unlike the plain String used for state in the
	 * standard report.
	 */
	private DictionaryState.DictionaryStateId dictionaryState;
	
	/**
	 * The compare-side fields mirror the reference-side fields one for one. The copy constructor
	 * and getters treat both sides the same way.
	 */
	private String compareDictionaryName;
	private String compareDictionaryVersion;
	private Date compareDictionaryLastModified;
	private DictionaryState.DictionaryStateId compareDictionaryState;
	
	private DictionaryVersionInfo.DictionaryVersionType dictionaryVersionType;
	private DictionaryVersionInfo.DictionaryVersionType compareDictionaryVersionType;

	// Codelist
	private List<CodeListCompareResult> compareCodeListResults = new ArrayList<CodeListCompareResult>(0);

	/**
	 * Leaves every scalar field null. The results list is the empty ArrayList from its
	 * initializer.
	 */
	public DictionaryCompareReport() {
		super();
	}

	/**
	 * Copies the title, creation data, object type and both dictionary sides through the setters.
	 * It throws NullPointerException if that is null. Date objects are shared, not cloned, so
	 * mutating one changes both reports. compareCodeListResults is not copied, and the new report
	 * keeps its own empty list.
	 */
	public DictionaryCompareReport(DictionaryCompareReport that) {
		super();
		setTitle(that.getTitle());
		setCreationDate(that.getCreationDate());
		setCreatedBy(that.getCreatedBy());
		setObjectType(that.getObjectType());
		setDictionaryName(that.getDictionaryName());
		setDictionaryVersion(that.getDictionaryVersion());
		setDictionaryLastModified(that.getDictionaryLastModified());
		setDictionaryState(that.getDictionaryState());
		setDictionaryVersionType(that.getDictionaryVersionType());
		setCompareDictionaryName(that.getCompareDictionaryName());
		setCompareDictionaryVersion(that.getCompareDictionaryVersion());
		setCompareDictionaryLastModified(that.getCompareDictionaryLastModified());
		setCompareDictionaryState(that.getCompareDictionaryState());
		setCompareDictionaryVersionType(that.getCompareDictionaryVersionType());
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

	public DictionaryState.DictionaryStateId getDictionaryState() {
		return dictionaryState;
	}

	public void setDictionaryState(DictionaryState.DictionaryStateId dictionaryState) {
		this.dictionaryState = dictionaryState;
	}

	public DictionaryState.DictionaryStateId getCompareDictionaryState() {
		return compareDictionaryState;
	}

	public void setCompareDictionaryState(DictionaryState.DictionaryStateId compareDictionaryState) {
		this.compareDictionaryState = compareDictionaryState;
	}

	/**
	 * Returns the stored list itself, so adding results through it changes this report directly.
	 */
	public List<CodeListCompareResult> getCompareCodeListResults() {
		return compareCodeListResults;
	}

	/**
	 * Stores the reference as given, replacing the initial empty list. Passing null makes the
	 * getter return null afterwards.
	 */
	public void setCompareCodeListResults(
			List<CodeListCompareResult> compareCodeListResults) {
		this.compareCodeListResults = compareCodeListResults;
	}

	/**
	 * The version type is copied by the copy constructor like the other header fields.
	 */
	public DictionaryVersionInfo.DictionaryVersionType getDictionaryVersionType() {
		return dictionaryVersionType;
	}

	public void setDictionaryVersionType(DictionaryVersionInfo.DictionaryVersionType dictionaryVersionType) {
		this.dictionaryVersionType = dictionaryVersionType;
	}

	public DictionaryVersionInfo.DictionaryVersionType getCompareDictionaryVersionType() {
		return compareDictionaryVersionType;
	}

	public void setCompareDictionaryVersionType(DictionaryVersionInfo.DictionaryVersionType compareDictionaryVersionType) {
		this.compareDictionaryVersionType = compareDictionaryVersionType;
	}

}
