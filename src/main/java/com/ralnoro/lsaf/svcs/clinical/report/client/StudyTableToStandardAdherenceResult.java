package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;

/**
 * Stores the result of an adherence comparison carried out on a particular data table.
 */
public class StudyTableToStandardAdherenceResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves row at 0 and every string null. The setters fill the fields afterwards.
	 */
	public StudyTableToStandardAdherenceResult()
	{
	}
	
	/**
	 * Constructor
	 */
	public StudyTableToStandardAdherenceResult(Integer row, String standard, String tableName, String columnName, String status,
			                                   String attribute, String studyAttributeValue, String standardAttributeValue)
	{
		// row is auto-unboxed into the int field, so passing a null row throws
		// NullPointerException here.
		this.row = row;
		// The standard parameter is stored as standardName.
		this.standardName = standard;
		this.tableName = tableName;	
		this.columnName = columnName;
		this.status = status;
		this.attribute = attribute;
		this.studyAttributeValue = studyAttributeValue;
		this.standardAttributeValue = standardAttributeValue;
	}
	
	/**
	 * row is a primitive, so it reads as 0 rather than null when never set.
	 */
	private int row;
	private String standardName;
	private String tableName;
	private String columnName;
	private String status;
	private String attribute;
	private String studyAttributeValue;
	private String standardAttributeValue;
	
	/**
	 * Returns the row
	 */
	public int getRow() 
	{
		return row;
	}
	
	/**
	 * Sets the row
	 */
	public void setRow(int row) 
	{
		this.row = row;
	}
	
	/**
	 * Returns the standardName
	 */
	public String getStandardName()
	{
		return standardName;
	}
	
	/**
	 * Sets the standardName
	 */
	public void setStandardName(String standardName)
	{
		this.standardName = standardName;
	}
	
	/**
	 * Returns the tableName
	 */
	public String getTableName() 
	{
		return tableName;
	}
	
	/**
	 * Sets the tableName
	 */
	public void setTableName(String tableName) 
	{
		this.tableName = tableName;
	}
	
	/**
	 * Returns the columnName
	 */
	public String getColumnName() 
	{
		return columnName;
	}
	
	/**
	 * Sets the columnName 
	 */
	public void setColumnName(String columnName) 
	{
		this.columnName = columnName;
	}
	
	/**
	 * Returns the status
	 */
	public String getStatus() 
	{
		return status;
	}
	
	/**
	 * Sets the status
	 */
	public void setStatus(String status) 
	{
		this.status = status;
	}
	
	/**
	 * Returns the attribute
	 */
	public String getAttribute() 
	{
		return attribute;
	}
	
	/**
	 * Sets the attribute
	 */
	public void setAttribute(String attribute) 
	{
		this.attribute = attribute;
	}
	
	/**
	 * Returns the studyAttributeValue
	 */
	public String getStudyAttributeValue() 
	{
		return studyAttributeValue;
	}
	
	/**
	 * Sets the studyAttributeValue
	 */
	public void setStudyAttributeValue(String studyAttributeValue) 
	{
		this.studyAttributeValue = studyAttributeValue;
	}
	
	/**
	 * Returns the standardAttributeValue
	 */
	public String getStandardAttributeValue() 
	{
		return standardAttributeValue;
	}
	
	/**
	 * Sets the standardAttributeValue
	 */
	public void setStandardAttributeValue(String standardAttributeValue) 
	{
		this.standardAttributeValue = standardAttributeValue;
	}
	
	/**
	 * Exposes the fixed serialization version. Changing serialVersionUID stops instances written
	 * under the old value from being read back.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * toString method
	 */
	@Override
	public String toString() 
	{
		// Fields are appended as they are, so unset strings print as "null".
		return "StudyMetadataToStandardCompareResult [row=" + row
				+ ", standardName=" + standardName 
				+ ", tableName=" + tableName 
				+ ", columnName=" + columnName 
				+ ", status=" + status 
				+ ", attribute=" + attribute 
				+ ", studyAttributeValue=" + studyAttributeValue 
				+ ", standardAttributeValue=" + standardAttributeValue + "]";
	}
	
	
}
