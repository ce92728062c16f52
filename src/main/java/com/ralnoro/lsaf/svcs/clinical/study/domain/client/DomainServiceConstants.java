/*
 * String constants for export file name suffixes, a data set column label, and the validation
 * report type for study tables.
 */
package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

public interface DomainServiceConstants {

	String EXPORT_TABLES_SUFFIX = "_tables";
	String EXPORT_COLUMNS_SUFFIX = "_columns";

	String DS_COLUMN = "column";
	
	String VALIDATION_REPORT_TYPE_STUDY_TABLES = "Study tables and columns";
}
