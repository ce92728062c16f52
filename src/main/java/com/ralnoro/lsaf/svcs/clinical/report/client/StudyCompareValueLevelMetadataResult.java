/*
 * Holds one read-only comparison row for a value level metadata attribute and gives rows a sort
 * order for reports. The constructor hands the study name to the parent and sets the other six
 * values once; only getters are exposed. compareTo starts from the parent's ordering and then
 * breaks ties with the table, column and attribute names.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;

/**
 * Study comparison row for one attribute of the value level metadata of a table column: its value in the reference
 * study and in the compared study.
 */
public class StudyCompareValueLevelMetadataResult extends StudyCompareResult
		implements Comparable<StudyCompareValueLevelMetadataResult> {

	private static final long serialVersionUID = 1L;

	private String tableName;
	private String columnName;
	private String status;
	private String attribute;
	private String referenceAttributeValue;
	private String compareAttributeValue;

	public StudyCompareValueLevelMetadataResult(String studyName, String tableName, String columnName, String status,
			String attribute, String referenceAttributeValue, String compareAttributeValue) {
		super(studyName);
		this.tableName = tableName;
		this.columnName = columnName;
		this.status = status;
		this.attribute = attribute;
		this.referenceAttributeValue = referenceAttributeValue;
		this.compareAttributeValue = compareAttributeValue;
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getStatus() {
		return status;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getReferenceAttributeValue() {
		return referenceAttributeValue;
	}

	public String getCompareAttributeValue() {
		return compareAttributeValue;
	}

	/**
	 * Orders by study name, then by tableName, columnName, attribute.
	 */
	@Override
	public int compareTo(StudyCompareValueLevelMetadataResult other) {
		// Each later key is consulted only while all earlier ones tie. Status and the two
		// attribute values never take part, so two rows that differ only there compare as 0.
		// Example: two rows with the same study and table, whose columns are AGE and SEX, are
		// ordered at the column step, and the attribute step is skipped.
		int result = super.compareTo(other);
		if (result == 0) {
			result = ComparableUtils.nullSafeCompareTo(getTableName(), other.getTableName());
		}
		if (result == 0) {
			result = ComparableUtils.nullSafeCompareTo(getColumnName(), other.getColumnName());
		}
		if (result == 0) {
			result = ComparableUtils.nullSafeCompareTo(getAttribute(), other.getAttribute());
		}
		return result;
	}
}
