/*
 * Gathers the fixed strings of the analysis results area: display names for tabs, attributes and
 * columns, upper-case column names for exported data sets, dataset name suffixes and model type
 * names. One lookup turns an audit action code into a localized display name. Everything is
 * static, and there is no per-instance state.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.arm.server.AnalysisResultsMessages;

import java.util.Locale;

import org.springframework.context.MessageSource;

public class AnalysisResultsConstants {
	// tab names
	public static final String SECTIONS_TABLE_NAME = "Sections";
	public static final String TLFS_TABLE_NAME = "TLFs";
	public static final String RESULTS_TABLE_NAME = "Analysis Results";
	public static final String DATASETS_TABLE_NAME = "Analysis Datasets";
	// analysis dataset columns
	public static final String DATASET_COLUMN = "Analysis Variable";
	// attribute names
	public static final String DESCRIPTION = "Description";
	public static final String IDENTIFIER = "Identifier";
	public static final String TLF_IDENTIFIER = "TLF Identifier";
	// column names
	public static final String RESULT_DESCRIPTION = "Result Description";
	/**
	 * The display labels here have upper-case model counterparts in the DS_ groups below, for
	 * example "Table Join Comment" and "TABLEJOINCOMMENT"; changing one does not change its
	 * partner.
	 */
	public static final String RESULT_IDENTIFIER = "Result Identifier";
	public static final String RESULT_REASON = "Reason";
	public static final String RESULT_PURPOSE = "Purpose";
	public static final String RESULT_PARAMETER = "Parameter";
	public static final String RESULT_DOCUMENTATION = "Documentation";
	public static final String RESULT_CODE = "Code";
	public static final String RESULT_CODECONTEXT = "Code Context";
	public static final String RESULT_JOIN_COMMENT = "Table Join Comment";
	public static final String RESULT_ORDER = "Result Order";
	/**
	 * The dataset name is shown as "Table", matching DS_DATASET_NAME "TABLE".
	 */
	public static final String DATASET_NAME = "Table";
	public static final String DATASET_VARIABLES = "Variables";
	public static final String DATASET_VARIABLE = "Variable";
	public static final String DATASET_WHERECLAUSE = "Where Clause";
	public static final String DATASET_COUNT = "Data Sets";
    // model (ExportDataSet) column names
    public static final String DS_TLF_NAME = "TLFNAME";
    public static final String DS_TLF_DESCRIPTION = "TLFDESCRIPTION";
    public static final String DS_TLF_IDENTIFIER = "TLFIDENTIFIER";
    public static final String DS_DATASET_COUNT = "DATASETS";
    public static final String DS_TLF_ORDER = "TLFORDER";
    // result model (ExportDataSet) column names
    public static final String DS_RESULT_DESCRIPTION = "DESCRIPTION";
    public static final String DS_RESULT_REASON = "REASON";
    public static final String DS_RESULT_PURPOSE = "PURPOSE";
    public static final String DS_RESULT_PARAMETER = "PARAMETERCOLUMN";
    public static final String DS_RESULT_DOCUMENT_IDENTIFIER = "IDENTIFIER";
    public static final String DS_RESULT_DOCUMENTATION = "DOCUMENTATION";
    public static final String DS_RESULT_CODE = "CODE";
    public static final String DS_RESULT_CODECONTEXT = "CODECONTEXT";
    public static final String DS_RESULT_JOIN_COMMENT = "TABLEJOINCOMMENT";
    /**
     * The result model's order column is "ORDER", while the TLF model uses "TLFORDER".
     */
    public static final String DS_RESULT_ORDER = "ORDER";
    // dataset model (ExportDataSet) column names
    public static final String DS_DATASET_RESULT_IDENTIFIER = "RESULTIDENTIFIER";
    public static final String DS_DATASET_NAME = "TABLE";
    public static final String DS_DATASET_VARIABLES = "ANALYSISVARIABLES";
    public static final String DS_DATASET_WHERECLAUSE = "WHERECLAUSE";
    // suffixes
	public static final String DATASET_SUFFIX_SECTION = "_sect";
	public static final String DATASET_SUFFIX_TLF = "_tlf";
	public static final String DATASET_SUFFIX_RESULT = "_rslt";
	public static final String DATASET_SUFFIX_RESULT_DATASET = "_rdat";
    /**
     * Built once when the class loads and shared by every call to getAuditActionDisplayName.
     */
    private static final MessageSource MESSAGES = new AnalysisResultsMessages(); 

	public static String getAuditActionDisplayName(String action, Locale locale) {
		// Looks up the key action plus ".name" with no message arguments, so action "update" asks
		// for "update.name". Spring's three-argument getMessage throws NoSuchMessageException when
		// no message exists for that key, and a null action yields the key "null.name".
		return MESSAGES.getMessage(action + ".name", null, locale);
	}
	
	// model type names
	public static final String MODEL_TYPE_DISPLAY = "display";
	/**
	 * The service documentation names MODEL_TYPE_DATASET and MODEL_TYPE_RESULT as the values for
	 * getAnalysisMetadataByType.
	 */
	public static final String MODEL_TYPE_RESULT = "result";
	public static final String MODEL_TYPE_DATASET = "dataset";
	
}
