/*
 * Result that holds a list of property update records and exposes them by size and double index,
 * which are truncated to int when read.
 */
package com.ralnoro.lsaf.macro.clinical;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

public class SasClinicalPropertiesUpdateRecordsResult extends Result {
	
	private List<SasClinicalPropertiesUpdateRecord> records = new ArrayList<SasClinicalPropertiesUpdateRecord>();
	
	public SasClinicalPropertiesUpdateRecordsResult() {
		super();
	}

	/**
	 * Appends rather than replaces, so two calls accumulate both lists; a null argument makes
	 * addAll throw NullPointerException.
	 */
	public void setRecords(List<SasClinicalPropertiesUpdateRecord> records) {
		this.records.addAll(records);
	}

	public List<SasClinicalPropertiesUpdateRecord> getRecords() {
		return records;
	}

	// Methods to support accessing from SAS Java Proxy interface
	public int getSize() {
		return records.size();
	}

	public SasClinicalPropertiesUpdateRecord getRecord(double index) {
		return records.get((int) index);
	}

	public String getInputPropertyName(double index) {
		return getRecord(index).getInputPropertyName();
	}

	/**
	 * Only this getter converts with SasUtils.toSasString; the SAS name is the record field that
	 * stays null until a match is set.
	 */
	public String getSasPropertyName(double index) {
		return SasUtils.toSasString(getRecord(index).getSasPropertyName());
	}

	public String getStatusMessage(double index) {
		return getRecord(index).getStatusMessage();
	}
}
