/*
 * A mutable result of comparing two dictionary versions. Each side's name, id, last-modified date,
 * version label and version type sit in paired from and to fields. Two collection diffs hold what
 * changed: one for the dictionary's attribute values, one for its code lists. No field is checked
 * or derived from another, so any combination of nulls can be stored.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeList;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryVersionInfo;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;

import java.io.Serializable;
import java.util.Date;

/**
 * The differences between two dictionaries: the differences of their attributes and code lists. The name stays null
 * when nothing differs; the from and to names, dates, versions and version types are always set.
 */
public class DictionaryDiff implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by code that finds a difference, so a null here reads as no difference, unlike the
	 * from and to fields.
	 */
	private String name;
	private String fromName;
	private String toName;
	private String fromId;
	private String toId;
	/**
	 * Dates are stored and returned by reference, so changing the Date obtained from a getter
	 * changes the value held here too.
	 */
	private Date fromLastModified;
	private Date tolastModified;
	private String fromCurrentVersion;
	private String toCurrentVersion;
	/**
	 * The two types tell which kinds of version were compared, for example a CHECKEDOUT working
	 * copy on one side against the PUBLISHED version on the other.
	 */
	private DictionaryVersionInfo.DictionaryVersionType fromVersionType;
	private DictionaryVersionInfo.DictionaryVersionType toVersionType;
	/**
	 * Differences among the dictionary-level attribute values: each entry compares
	 * StandardAttributeValue items and describes a change with an AttributeDiff.
	 */
	private StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff;
	/**
	 * Differences among the code lists: whole CodeList objects are compared, and each changed code
	 * list is described by a CodeListDiff.
	 */
	private StandardCollectionDiff<CodeList, CodeListDiff> codeListDiff;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public Date getFromLastModified() {
		return fromLastModified;
	}

	public void setFromLastModified(Date fromLastModified) {
		this.fromLastModified = fromLastModified;
	}

	public Date getTolastModified() {
		return tolastModified;
	}

	public void setTolastModified(Date tolastModified) {
		this.tolastModified = tolastModified;
	}

	public String getFromCurrentVersion() {
		return fromCurrentVersion;
	}

	public void setFromCurrentVersion(String fromCurrentVersion) {
		this.fromCurrentVersion = fromCurrentVersion;
	}

	public String getToCurrentVersion() {
		return toCurrentVersion;
	}

	public void setToCurrentVersion(String toCurrentVersion) {
		this.toCurrentVersion = toCurrentVersion;
	}

	public DictionaryVersionInfo.DictionaryVersionType getFromVersionType() {
		return fromVersionType;
	}

	public void setFromVersionType(DictionaryVersionInfo.DictionaryVersionType fromVersionType) {
		this.fromVersionType = fromVersionType;
	}

	public DictionaryVersionInfo.DictionaryVersionType getToVersionType() {
		return toVersionType;
	}

	public void setToVersionType(DictionaryVersionInfo.DictionaryVersionType toVersionType) {
		this.toVersionType = toVersionType;
	}

	public StandardCollectionDiff<StandardAttributeValue, AttributeDiff> getAttributesDiff() {
		return attributesDiff;
	}

	public void setAttributesDiff(StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff) {
		this.attributesDiff = attributesDiff;
	}

	public StandardCollectionDiff<CodeList, CodeListDiff> getCodeListDiff() {
		return codeListDiff;
	}

	public void setCodeListDiff(StandardCollectionDiff<CodeList, CodeListDiff> codeListDiff) {
		this.codeListDiff = codeListDiff;
	}
}
