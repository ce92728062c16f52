package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;

/**
 * Standalone row with no parent result class, so equality and hashing are Object identity.
 */
public class StudyTableToStandardAdherenceResult implements Serializable,Comparable<StudyTableToStandardAdherenceResult> {
	private static final long serialVersionUID = 1L;

	private String standardName;

	private String tableName;

	private String columnName;

	private String status;

	private String attribute;

	private String studyAttributeValue;

	private String standardAttributeValue;

	/**
	 * Leaves every field null; compareTo needs the standard name set, and each later key set
	 * whenever the earlier ones tie.
	 */
	public StudyTableToStandardAdherenceResult() {
		super();
	}

	public StudyTableToStandardAdherenceResult(String standardName, String tableName, String columnName,
			String status, String attribute, String studyAttributeValue, String standardAttributeValue) {
		super();
		this.standardName = standardName;
		this.tableName = tableName;
		this.columnName = columnName;
		this.status = status;
		this.attribute = attribute;
		this.studyAttributeValue = studyAttributeValue;
		this.standardAttributeValue = standardAttributeValue;
	}

	/**
	 * @return the standardName
	 */
	public String getStandardName() {
		return standardName;
	}

	/**
	 * @param standardName the standardName to set
	 */
	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @param columnName the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the attribute
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * @param attribute the attribute to set
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * @return the studyAttributeValue
	 */
	public String getStudyAttributeValue() {
		return studyAttributeValue;
	}

	/**
	 * @param studyAttributeValue the studyAttributeValue to set
	 */
	public void setStudyAttributeValue(String studyAttributeValue) {
		this.studyAttributeValue = studyAttributeValue;
	}

	/**
	 * @return the standardAttributeValue
	 */
	public String getStandardAttributeValue() {
		return standardAttributeValue;
	}

	/**
	 * @param standardAttributeValue the standardAttributeValue to set
	 */
	public void setStandardAttributeValue(String standardAttributeValue) {
		this.standardAttributeValue = standardAttributeValue;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// The prefix in this text is StudyMetadataToStandardCompareResult, not the class name; log
		// searches must use it as written.
		return "StudyMetadataToStandardCompareResult [standardName=" + standardName + ", tableName=" + tableName
				+ ", columnName=" + columnName + ", status=" + status + ", attribute=" + attribute
				+ ", studyAttributeValue=" + studyAttributeValue + ", standardAttributeValue=" + standardAttributeValue
				+ "]";
	}

	/**
	 * Uses the identity equality inherited from Object.
	 *
	 * @param obj the other object
	 *
	 * @return true if both references point to the same instance
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Identity hash, matching the identity equals above.
		return super.hashCode();
	}

	@Override
	public int compareTo(StudyTableToStandardAdherenceResult o) {
		// Ordering is by value while equals is by identity: two distinct rows with the same keys
		// compare as 0 but are not equal, and a TreeSet keeps only one of them.
		int result = this.getStandardName().compareTo(o.getStandardName());
		if(result == 0) result = this.getTableName().compareTo(o.getTableName());
		if(result == 0) result = this.getColumnName().compareTo(o.getColumnName());
		// Status and both attribute values never affect order.
		if(result == 0) result = this.getAttribute().compareTo(o.getAttribute());
		return result;
	}
}
