/*
 * Carries the result of comparing two standards: the differences in their column groups and table
 * templates. It also holds the name, id, last-modified date, current version and version type of
 * the "from" and "to" sides. It is a plain mutable holder with no logic. Every field stays null
 * until its setter is called, and each setter stores the given reference as it is.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnGroup;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardVersionInfo;
import com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplate;

import java.util.Date;

/**
 * The differences between two standards
 *
 */
public class StandardDiff {
	/**
	 * The collection diff is typed by its element, ColumnGroup, and by the per-item diff type,
	 * ColumnGroupDiff; table templates use the same pairing below.
	 */
	private StandardCollectionDiff<ColumnGroup, ColumnGroupDiff> columnGroupsDiff;

	private StandardCollectionDiff<TableTemplate, TableTemplateDiff> tableTemplatesDiff;
	/**
	 * A single name for the comparison as a whole, held apart from the per-side fromName and
	 * toName.
	 */
	private String name;
	private String fromName;
	private String toName;
	private String fromId;
	private String toId;
	private Date fromLastModified;
	/**
	 * The lowercase "l" in tolastModified carries into getTolastModified and setTolastModified, so
	 * bean-style property lookups must use "tolastModified".
	 */
	private Date tolastModified;
	private String fromCurrentVersion;
	private String toCurrentVersion;

	private StandardVersionInfo.StandardVersionType fromVersionType;

	private StandardVersionInfo.StandardVersionType toVersionType;

	public StandardCollectionDiff<ColumnGroup, ColumnGroupDiff> getColumnGroupsDiff() {
		return columnGroupsDiff;
	}

	public void setColumnGroupsDiff(StandardCollectionDiff<ColumnGroup, ColumnGroupDiff> colGroupDiffs) {
		this.columnGroupsDiff = colGroupDiffs;
	}

	/**
	 * The accessor pair is named TableTemplateDiffs while the field is tableTemplatesDiff, so
	 * bean-property binding sees "tableTemplateDiffs".
	 */
	public StandardCollectionDiff<TableTemplate, TableTemplateDiff> getTableTemplateDiffs() {
		return tableTemplatesDiff;
	}

	public void setTableTemplateDiffs(StandardCollectionDiff<TableTemplate, TableTemplateDiff> tableTemplateDiffs) {
		this.tableTemplatesDiff = tableTemplateDiffs;
	}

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

	public StandardVersionInfo.StandardVersionType getFromVersionType() {
		return fromVersionType;
	}

	public void setFromVersionType(StandardVersionInfo.StandardVersionType fromVersionType) {
		this.fromVersionType = fromVersionType;
	}

	public StandardVersionInfo.StandardVersionType getToVersionType() {
		return toVersionType;
	}

	public void setToVersionType(StandardVersionInfo.StandardVersionType toVersionType) {
		this.toVersionType = toVersionType;
	}
}
