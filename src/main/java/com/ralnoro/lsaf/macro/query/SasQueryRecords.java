/*
 * Collects query records in one list and exposes their fields through per-index getters that take
 * double indices and truncate them to int before lookup. Records can be added from separate field
 * values, one object at a time, or in bulk.
 */
package com.ralnoro.lsaf.macro.query;

import java.util.ArrayList;
import java.util.List;

public class SasQueryRecords {

	private List<SasQueryRecord> queryRecords = new ArrayList<SasQueryRecord>();
	
	public SasQueryRecords() {
		this.queryRecords = new ArrayList<>();
	}

	public List<SasQueryRecord> getQueryRecords() {
		return queryRecords;
	}

	/**
	 * Stores the caller's list itself, so later adds through this object also change that list.
	 */
	public void setQueryRecords(List<SasQueryRecord> records) {
		this.queryRecords = records;
	}

	public int getSize() {
		return this.queryRecords.size();
	}

	/**
	 * The double flag is cast to int, so 1.0 becomes 1 and 0.9 truncates to 0.
	 */
	public void addQueryRecord(String recordType, String columnClass, String columnName, String value, String operator, double caseSensitive) {
		this.queryRecords.add(new SasQueryRecord(recordType,columnClass,columnName,value,operator, (int)caseSensitive));
	}
	
	public void addQueryRecord(SasQueryRecord queryRecord) {
		this.queryRecords.add(queryRecord);
	}

	public void addQueryRecords(List<SasQueryRecord> records) {
		this.queryRecords.addAll(records);
	}

	/**
	 * Each getter casts the index to int, so 2.7 reads element 2. An index outside 0 to
	 * getSize()-1 makes List.get throw IndexOutOfBoundsException.
	 */
	public String getRecordType(double index) {
		return this.queryRecords.get((int) index).getRecordType();
	}
	public String getColumnClass(double index) {
		return this.queryRecords.get((int) index).getColumnClass();
	}

	public String getColumnName(double index) {
		return this.queryRecords.get((int) index).getColumnName();
	}

	public String getValue(double index) {
		return this.queryRecords.get((int) index).getValue();
	}

	public String getComparator(double index) {
		return this.queryRecords.get((int) index).getComparator();
	}

	public int getIsCaseSensitive(double index) {
		return this.queryRecords.get((int) index).getIsCaseSensitive();

	}
}
