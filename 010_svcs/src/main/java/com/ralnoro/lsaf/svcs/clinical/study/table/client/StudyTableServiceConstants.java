package com.ralnoro.lsaf.svcs.clinical.study.table.client;

/**
 * Clinical study table service constants
 */
public interface StudyTableServiceConstants {
	
	/** Suffix for tables export data sets */
	public static final String EXPORT_TABLES_SUFFIX = "_tables";
	
	/** Suffix for columns export data sets */
	public static final String EXPORT_COLUMNS_SUFFIX = "_columns";
	
	/** Export data set column name */
	public static final String DS_COLUMN = "column";
	
	/** Validation issue type for study tables and columns **/
	public static final String VALIDATION_REPORT_TYPE_STUDY_TABLES = "Study tables and columns";
}
