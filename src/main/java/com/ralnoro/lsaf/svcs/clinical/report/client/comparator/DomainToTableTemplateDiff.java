package com.ralnoro.lsaf.svcs.clinical.report.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnDiff;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.Column;

import java.io.Serializable;
import java.util.Set;

/**
 * The differences between a study table (domain) and the table template of its data standard: the attributes and
 * the columns that do not adhere. The name stays null when the table adheres.
 */
public class DomainToTableTemplateDiff implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String domainId;
	private String tableTemplateId;
	private Set<AttributeDiff> attributesDiff;
	private StandardCollectionDiff<Column, ColumnDiff> columnsDiff;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getTableTemplateId() {
		return tableTemplateId;
	}

	public void setTableTemplateId(String tableTemplateId) {
		this.tableTemplateId = tableTemplateId;
	}

	public Set<AttributeDiff> getAttributesDiff() {
		return attributesDiff;
	}

	public void setAttributesDiff(Set<AttributeDiff> attributesDiff) {
		this.attributesDiff = attributesDiff;
	}

	public StandardCollectionDiff<Column, ColumnDiff> getColumnsDiff() {
		return columnsDiff;
	}

	public void setColumnsDiff(StandardCollectionDiff<Column, ColumnDiff> columnsDiff) {
		this.columnsDiff = columnsDiff;
	}
}
