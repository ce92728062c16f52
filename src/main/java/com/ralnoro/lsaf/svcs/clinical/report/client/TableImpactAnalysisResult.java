package com.ralnoro.lsaf.svcs.clinical.report.client;

/**
 * Stores the result of a column group impact analysis based on comparing it to another column group
 * or for a table based on comparing it to another table
 */
public class TableImpactAnalysisResult extends TableTemplateCompareResult {
		
	private static final long serialVersionUID = 1L;

	/**
	 * Declared explicitly because the other constructors exist. It lets a result be built empty
	 * and filled through setters.
	 */
	public TableImpactAnalysisResult() {}
	
	/**
	 * Constructor
	 */
	public TableImpactAnalysisResult(String impactObjectType, String impactObjectName, String impactObjectValue, String impactMessage) {
		// Sets only the impact fields. The inherited comparison fields keep their defaults.
		this.impactObjectType = impactObjectType;
		this.impactObjectName = impactObjectName;	
		this.impactObjectValue = impactObjectValue;
		this.impactMessage = impactMessage;
	}
	
	/**
	 * Constructor for table compare
	 */
	public TableImpactAnalysisResult(TableTemplateCompareResult result) {
		// Copies a table comparison row. columnGroupName stays null, which tells table results
		// apart from column group results.
		setRow(result.getRow());
		setTableName(result.getTableName());
		setColumnName(result.getColumnName());
		setStatus(result.getStatus());
		setAttribute(result.getAttribute());
		setReferenceAttributeValue(result.getReferenceAttributeValue());
		setCompareAttributeValue(result.getCompareAttributeValue());		
	}

	/**
	 * Constructor for column group compare
	 */
	public TableImpactAnalysisResult(ColumnGroupCompareResult result) {
		// Copies a column group comparison row. tableName is not set here, so it keeps its
		// default.
		setRow(result.getRow());
		setColumnGroupName(result.getColumnGroupName());
		setColumnName(result.getColumnName());
		setStatus(result.getStatus());
		setAttribute(result.getAttribute());
		setReferenceAttributeValue(result.getReferenceAttributeValue());
		setCompareAttributeValue(result.getCompareAttributeValue());		
	}	

	private String impactObjectType;
	private String impactObjectName;
	private String impactObjectValue;
	private String impactMessage;
	private String columnGroupName;

	/**
	 * Returns the impactObjectType
	 */
	public String getImpactObjectType() {
		return impactObjectType;
	}
	
	/**
	 * Sets the impact object type
	 */
	public void setImpactObjectType(String impactObjectType) {
		this.impactObjectType = impactObjectType;
	}
	
	/**
	 * Returns the name of the impact object
	 */
	public String getImpactObjectName() {
		return impactObjectName;
	}
	
	/**
	 * Sets the name of the impact object
	 */
	public void setImpactObjectName(String impactObjectName) {
		this.impactObjectName = impactObjectName;
	}
	
	/**
	 * Returns the impactObjectValue
	 */
	public String getImpactObjectValue() {
		return impactObjectValue;
	}
	
	/** 
	 * Sets the impactObjectValue
	 */
	public void setImpactObjectValue(String impactObjectValue) {
		this.impactObjectValue = impactObjectValue;
	}
	
	/**
	 * Returns the impactMessage
	 */
	public String getImpactMessage() {
		return impactMessage;
	}
	
	/**
	 * Sets the impactMessage
	 */
	public void setImpactMessage(String impactMessage) {
		this.impactMessage = impactMessage;
	}
	
	/**
	 * Gets the name of the column group related to this result
	 */
	public String getColumnGroupName() {
		return columnGroupName;
	}

	/**
	 * Sets the name of the column group related to this result
	 */
	public void setColumnGroupName(String columnGroupName) {
		this.columnGroupName = columnGroupName;
	}
		
	/**
	 * toString method
	 */
	@Override
    public String toString() 
	{
		// Prints the row and the impact fields. Table, column group and comparison values are not
		// included.
		return "TableImpactAnalysisResult [row=" + getRow()
				+ ", impactObjectType=" + impactObjectType 
				+ ", impactObjectName=" + impactObjectName 
				+ ", impactObjectValue=" + impactObjectValue 
				+ ", impactMessage=" + impactMessage + "]";
	}
}
