/*
 * Defines the string names shared between the arm model and the standard model. These are table
 * names, the display names of arm columns and attributes, the upper-case column names of the
 * standard model, suffixes for dataset names and model-type keys. AnalysisResultsAttributeHelper
 * uses the display names as attribute names and as switch labels, which depends on each constant
 * being a compile-time literal.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

/**
 * Static constants for the modeling of the metadata between the arm models and the standard models.
 */
public class AnalysisResultsConstants {

    // Arm model table names.
    public static final String SECTIONS_TABLE_NAME = "Sections";
    /**
     * These are display names for the arm model's tables.
     */
    public static final String TLFS_TABLE_NAME = "TLFs";
    public static final String RESULTS_TABLE_NAME = "Analysis Results";
    public static final String DATASETS_TABLE_NAME = "Analysis Datasets";

    // Arm model column / attribute names.
    public static final String DATASET_COLUMN = "Analysis Variable";
    /**
     * The helper uses this for the result description, rather than RESULT_DESCRIPTION.
     */
    public static final String DESCRIPTION = "Description";

    /**
     * Holds an analysis result's document reference in the helper's attribute lists.
     */
    public static final String IDENTIFIER = "Identifier";
    public static final String TLF_IDENTIFIER = "TLF Identifier";
    public static final String RESULT_DESCRIPTION = "Result Description";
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
     * The three dataset attribute names that AnalysisDataset.getDiff compares. Renaming one
     * changes which attributes line up across datasets built by the same code.
     */
    public static final String DATASET_NAME = "Table";
    public static final String DATASET_VARIABLES = "Variables";
    public static final String DATASET_VARIABLE = "Variable";
    public static final String DATASET_WHERECLAUSE = "Where Clause";
    public static final String DATASET_COUNT = "Data Sets";

    // Standard model column / attribute names.
    public static final String DS_TLF_NAME = "TLFNAME";
    /**
     * These are upper-case column names on the standard-model side, next to the display names
     * above.
     */
    public static final String DS_TLF_DESCRIPTION = "TLFDESCRIPTION";
    public static final String DS_TLF_IDENTIFIER = "TLFIDENTIFIER";
    public static final String DS_DATASET_COUNT = "DATASETS";
    public static final String DS_TLF_ORDER = "TLFORDER";

    public static final String DS_RESULT_DESCRIPTION = "DESCRIPTION";
    public static final String DS_RESULT_REASON = "REASON";
    public static final String DS_RESULT_PURPOSE = "PURPOSE";
    public static final String DS_RESULT_PARAMETER = "PARAMETERCOLUMN";
    public static final String DS_RESULT_DOCUMENT_IDENTIFIER = "IDENTIFIER";
    public static final String DS_RESULT_DOCUMENTATION = "DOCUMENTATION";
    public static final String DS_RESULT_CODE = "CODE";
    public static final String DS_RESULT_CODECONTEXT = "CODECONTEXT";
    public static final String DS_RESULT_JOIN_COMMENT = "TABLEJOINCOMMENT";
    public static final String DS_RESULT_ORDER = "ORDER";

    public static final String DS_DATASET_RESULT_IDENTIFIER = "RESULTIDENTIFIER";
    public static final String DS_DATASET_NAME = "TABLE";
    public static final String DS_DATASET_VARIABLES = "ANALYSISVARIABLES";
    public static final String DS_DATASET_WHERECLAUSE = "WHERECLAUSE";

    // Dataset suffixes
    public static final String DATASET_SUFFIX_SECTION = "_sect";
    /**
     * These are suffixes for dataset names, one for each kind of table: sections, TLFs, results
     * and result datasets.
     */
    public static final String DATASET_SUFFIX_TLF = "_tlf";
    public static final String DATASET_SUFFIX_RESULT = "_rslt";
    public static final String DATASET_SUFFIX_RESULT_DATASET = "_rdat";

    // Model Type
    public static final String MODEL_TYPE_DISPLAY = "display";
    /**
     * These are lower-case keys for the model types display, result and dataset.
     */
    public static final String MODEL_TYPE_RESULT = "result";
    public static final String MODEL_TYPE_DATASET = "dataset";
}
