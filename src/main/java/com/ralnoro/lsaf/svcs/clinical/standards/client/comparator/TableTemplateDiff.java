/*
 * Holds the differences found between two table templates, with the same fields as
 * ColumnGroupDiff. A null name means no rename; a rename sets fromName and toName, and fromId and
 * toId keep the template id on each side. attributesDiff lists the changed table attributes, and
 * columnTemplatesDiff compares the column templates of the two tables. All fields start null;
 * setters keep the references they are given, so the caller owns the sets and collection diff.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnTemplate;

import java.io.Serializable;
import java.util.Set;

/**
 * The differences between two table templates: renamed name, changed attributes and the differences of their column
 * templates. The name stays null when nothing differs; the from and to names are set on a rename.
 */
public class TableTemplateDiff implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String fromName;
	private String toName;
	/**
	 * The two ids can differ because each side of the comparison is a separate table template,
	 * often from another version.
	 */
	private String fromId;
	private String toId;
	private Set<AttributeDiff> attributesDiff;
	/**
	 * Per-column outcome of the comparison, with a ColumnDiff for each column template that
	 * changed between the two tables.
	 */
	private StandardCollectionDiff<ColumnTemplate, ColumnDiff> columnTemplatesDiff;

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

	public Set<AttributeDiff> getAttributesDiff() {
		return attributesDiff;
	}

	public void setAttributesDiff(Set<AttributeDiff> attributesDiff) {
		this.attributesDiff = attributesDiff;
	}

	public StandardCollectionDiff<ColumnTemplate, ColumnDiff> getColumnTemplatesDiff() {
		return columnTemplatesDiff;
	}

	public void setColumnTemplatesDiff(StandardCollectionDiff<ColumnTemplate, ColumnDiff> columnTemplatesDiff) {
		this.columnTemplatesDiff = columnTemplatesDiff;
	}
}
