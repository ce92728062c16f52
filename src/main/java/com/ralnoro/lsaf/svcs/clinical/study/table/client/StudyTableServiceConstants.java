package com.ralnoro.lsaf.svcs.clinical.study.table.client;

/**
 * A collection of constants used with Study Tables and related content.
 */
public interface StudyTableServiceConstants {

	// Study Table base datasets names
	public static final String EXPORT_TABLES_SUFFIX  = "_tables";  // Table

	/**
	 * Must stay distinct from EXPORT_TABLES_SUFFIX so the tables and columns datasets built from
	 * one base name get different names.
	 */
	public static final String EXPORT_COLUMNS_SUFFIX = "_columns"; // Columns

	public static final String DS_COLUMN = "column";

	public static final String GENERIC_TABLES_LABEL = "Tables";

    public static final String VALIDATION_REPORT_TYPE_STUDY_TABLES = "Study tables and columns";
}
