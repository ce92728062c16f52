/*
 * Holds shared constants for data viewing: analysis measure keys, row limits, format and generated
 * column names, column type tags, session application types and R class names. The class is final
 * and its only constructor is private, so it cannot be instantiated or subclassed from outside,
 * and its members are read statically.
 */
package com.ralnoro.lsaf.svcs.execution.dataview.client;

/**
 * Simply defines some constants shared among the classes in this package.  This class cannot be
 * constructed but defines public static members.
 * 
 *
 */
public final class DataViewConstants {
	
	private DataViewConstants() {
	}
	
	/**
	 * Measure keys are plain strings, matching the string set of measures held by a column
	 * analysis specification.
	 */
	public static final String ANALYSIS_MIN = "MIN";
	public static final String ANALYSIS_MAX = "MAX";
	public static final String ANALYSIS_MEAN = "MEAN";
	public static final String ANALYSIS_MEDIAN = "MEDIAN";
	public static final String ANALYSIS_STD_DEV = "STD_DEV";
	
	/**
	 * Row counts as int; the frequency limit is five times the data view limit (5000 = 5 × 1000).
	 */
	public static final int DATA_VIEW_ROW_LIMIT = 1000;
	public static final int COLUMN_FREQUENCY_ROW_LIMIT = 5000;
	
	public static final String FORMATTED_COLUMN_NAME = "_lsaf_formatted";
	/**
	 * Format names are split by column type: one for character columns, one for numeric ones.
	 */
	public static final String UNDEFINED_FORMAT_NAME_CHAR = ".";
	public static final String UNDEFINED_FORMAT_NAME_NUMERIC = "BEST.";
	
	/**
	 * Calculated column names all share the "_lsaf_" prefix used by the formatted column name.
	 */
	public static final String FREQS_CALCULATED_COLUMN_NAME = "_lsaf_freqs";
	public static final String MEAN_CALCULATED_COLUMN_NAME = "_lsaf_mean";
	public static final String MEDIAN_CALCULATED_COLUMN_NAME = "_lsaf_median";
	public static final String MIN_CALCULATED_COLUMN_NAME = "_lsaf_min";
	public static final String MAX_CALCULATED_COLUMN_NAME = "_lsaf_max";
	public static final String STD_DEV_CALCULATED_COLUMN_NAME = "_lsaf_sd";
	public static final String VALUES_CALCULATED_COLUMN_NAME = "_lsaf_values";
	public static final String VALUES_CALCULATED_FORMATTED_COLUMN_NAME = "_lsaf_fmt_values";
	
	/**
	 * Short type tags for the two column kinds.
	 */
	public static final String SAS_COLUMN_TYPE_NUMERIC = "num";
	public static final String SAS_COLUMN_TYPE_CHAR = "char";
	 
	public static final String SESSION_APPLICATION_TYPE_DATAVIEWER = "SASDataViewer";
	public static final String SESSION_APPLICATION_TYPE_DATAFRAME_VIEWER = "DataFrameViewer";
	
	/**
	 * R class names held as plain strings.
	 */
	public static final String R_CHARACTER_CLASS_NAME = "character";
	public static final String R_DATA_FRAME_CLASS_NAME = "data.frame";
	public static final String R_TBL_DF_CLASS_NAME = "tbl_df";
	public static final String R_TBL_CLASS_NAME = "tbl";
	
	public static final String R_ENVIRONMENT_CLASS_NAME = "environment";
	public static final String R_FACTOR_CLASS_NAME = "factor";
	public static final String R_FUNCTION_CLASS_NAME = "function";
	public static final String R_LIST_CLASS_NAME = "list";
	public static final String R_HTEST_CLASS_NAME = "htest";
	public static final String R_MATRIX_CLASS_NAME = "matrix";
	public static final String R_NUMERIC_CLASS_NAME = "numeric";
	public static final String R_VECTOR_CLASS_NAME = "vector";
	
}
