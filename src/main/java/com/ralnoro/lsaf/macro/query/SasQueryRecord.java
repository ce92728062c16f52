package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;

/**
 * This class represents a query record obtained from a typical SAS data set.
 */
public class SasQueryRecord {

	/**
	 * This field holds the record type 
	 */
	private String recordType;
	/**
	 * This field holds the column class 
	 */
	private String columnClass;
	/**
	 * This field holds the column name 
	 */
	private String columnName;
	/**
	 * This field holds the constraint value
	 */
	private String value;
	/**
	 * This field holds the comparator
	 */
	private String comparator;
	/**
	 * This field holds a flag indicating when this constraint is case sensitive
	 */
	private int isCaseSensitive;
	
	/**
	 * Constructor
	 */
	public SasQueryRecord() {
		
	}
	
	/**
	 * Constructor
	 */
	public SasQueryRecord(String recordType, String columnClass, String columnName, String value, String comparator, int caseSensitive) {
		this.recordType = recordType;
		this.columnClass = columnClass;
		this.columnName = columnName;
		this.value = value;
		this.comparator = comparator;
		// The case flag is kept as the int passed in. This class gives its values no meaning.
		isCaseSensitive = caseSensitive;
	}

	/**
	 * Set the record type 
	 */
	public void setRecordType(String value) {
		// Setters store the raw value. Conversion happens only in the getters.
		this.recordType = value;
	}
	
	/**
	 * Set the column class 
	 */
	public void setColumnClass(String value) {
		this.columnClass = value;
	}
	
	/**
	 * Set the column name 
	 */
	public void setColumnName(String value) {
		this.columnName = value;
	}
	
	/**
	 * Set the constraint value 
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Set the comparator 
	 */
	public void setComparator(String value) {
		this.comparator = value;
	}
	
	/**
	 * Set the case sensitive flag 
	 */
	public void setIsCaseSensitive(int value) {
		isCaseSensitive = value;
	}
	
	
	/**
	 * Get the recordType. 
	 */
	public String getRecordType() {
		// String getters return the field through SasUtils.toSasString, so a value read back may
		// differ from the one set. Only the case flag is returned as stored.
		return SasUtils.toSasString(recordType);
	}
	
	/**
	 * Get the column class. 
	 */
	public String getColumnClass() {
		return SasUtils.toSasString(columnClass);
	}
	
	/**
	 * Get the column name
	 */
	public String getColumnName() {
		return SasUtils.toSasString(columnName);
	}
	
	/**
	 * Get the constraint value. 
	 */
	public String getValue() {
		return SasUtils.toSasString(value);
	}
	
	/**
	 * Get the constraint comparator. 
	 */
	public String getComparator() {
		return SasUtils.toSasString(comparator);
	}
	
	/**
	 * Get whether or not this field is case sensitive
	 */
	public int getIsCaseSensitive() {
		return isCaseSensitive;
	}
	
	/**
	 * Get a simple format of the attributes
	 */
	public String toString() {
		// This output uses the converted getter values and lists Comparator before Value, unlike
		// the constructor's argument order.
		StringBuffer buf = new StringBuffer("SasQueryRecord [");
		buf.append("RecordType="+getRecordType());
		buf.append(", ColumnClass="+getColumnClass());
		buf.append(", ColumnName="+getColumnName());
		buf.append(", Comparator="+getComparator());
		buf.append(", Value="+getValue());
		buf.append(", IsCaseSensitive="+getIsCaseSensitive());
		buf.append("]");
		return buf.toString();
	}
}
