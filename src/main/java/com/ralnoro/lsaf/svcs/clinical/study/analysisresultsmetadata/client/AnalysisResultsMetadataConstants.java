/*
 * Shared names for analysis results metadata import and export. Header names are used in the model
 * and import file, and lower-case SAS column names are used in the dataset. The SAS names feed a
 * column attribute statement, a sort key list and the split into required and optional columns. A
 * static message source turns audit action keys into locale-specific display names.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.server.AnalysisResultsMetadataMessages;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * This class lists all the exposed constant values for the analysis results metadata service.
 *
 */
public class AnalysisResultsMetadataConstants {
    // Columns in the file SHOULD HAVE this name.
    public static final String DATASET_COLUMN = "Analysis Variable";
    public static final String DESCRIPTION = "Description";
    public static final String IDENTIFIER = "Identifier";
    public static final String DISPLAY_NAME = "Name";
    public static final String DISPLAY_DESCRIPTION = "Display Description";
    public static final String DISPLAY_IDENTIFIER = "Display Identifier";
    public static final String DISPLAY_ORDER = "Display Order";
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
    public static final String DATASET_NAME = "Table";
    public static final String DATASET_VARIABLES = "Variables";
    public static final String DATASET_VARIABLE = "Variable";
    public static final String DATASET_WHERECLAUSE = "Where Clause";

    // These are the SAS column names, as opposed to above, which is for the model and import file.
    public static final String DS_DISPLAY_NAME = "displayname";
    public static final String DS_DISPLAY_DESCRIPTION = "displaydescription";
    public static final String DS_DISPLAY_DOCUMENT_IDENTIFIER = "displayidentifier";
    public static final String DS_DISPLAY_ORDER = "displayorder";
    public static final String DS_RESULT_DESCRIPTION = "resultdescription";
    public static final String DS_RESULT_REASON = "analysisreason";
    public static final String DS_RESULT_PURPOSE = "analysispurpose";
    public static final String DS_RESULT_PARAMETER = "parametercolumn";
    public static final String DS_RESULT_DOCUMENT_IDENTIFIER = "resultidentifier";
    public static final String DS_RESULT_DOCUMENTATION = "resultdocumentation";
    public static final String DS_RESULT_CODE = "code";
    public static final String DS_RESULT_CODECONTEXT = "codecontext";
    public static final String DS_RESULT_JOIN_COMMENT = "tablejoincomment";
    public static final String DS_RESULT_ORDER = "resultorder";
    public static final String DS_DATASET_NAME = "table";
    public static final String DS_DATASET_VARIABLES = "analysisvariables";
    public static final String DS_DATASET_WHERECLAUSE = "whereclause";
    
    /**
     * One SAS attrib clause per dataset column, 17 in all. A "$" length declares a character
     * column of that many bytes, such as $2000 for display names. A bare length=8 declares a
     * numeric column, which is used for the two order columns.
     */
    public static final String SAS_ATTRIB_STATEMENT = 
        " attrib "+DS_DISPLAY_NAME+" length=$2000;" +
        " attrib "+DS_DISPLAY_DESCRIPTION+" length=$2000;" +
        " attrib "+DS_DISPLAY_DOCUMENT_IDENTIFIER+" length=$128;" +
        " attrib "+DS_DISPLAY_ORDER+" length=8;" +
        " attrib "+DS_RESULT_DESCRIPTION+" length=$2000;" +
        " attrib "+DS_RESULT_PURPOSE+" length=$2000;" +
        " attrib "+DS_RESULT_REASON+" length=$2000;" +
        " attrib "+DS_RESULT_PARAMETER+" length=$8;" +
        " attrib "+DS_RESULT_DOCUMENTATION+" length=$2000;" +
        " attrib "+DS_RESULT_JOIN_COMMENT+" length=$2000;" +
        " attrib "+DS_RESULT_CODE+" length=$2000;" +
        " attrib "+DS_RESULT_CODECONTEXT+" length=$128;" +
        " attrib "+DS_RESULT_DOCUMENT_IDENTIFIER+" length=$128;" +
        " attrib "+DS_RESULT_ORDER+" length=8;" +
        " attrib "+DS_DATASET_NAME+" length=$32;" +
        " attrib "+DS_DATASET_VARIABLES+" length=$132;" +
        " attrib "+DS_DATASET_WHERECLAUSE+" length=$1000;";

    /**
     * Space-separated sort keys in priority order. Rows are ordered by display order first, then
     * display name, result order, result description and table.
     */
    public static final String SORT_COLUMNS=
        DS_DISPLAY_ORDER+" "+DS_DISPLAY_NAME+" "+DS_RESULT_ORDER+" "+DS_RESULT_DESCRIPTION+" "+DS_DATASET_NAME;

    /**
     * Eight columns a dataset must contain. Together with the nine optional columns they cover all
     * 17 columns in SAS_ATTRIB_STATEMENT, with no column in both lists.
     */
    public static final List<String> getRequiredDataSetColumns() {
        // Arrays.asList returns a new fixed-size list on each call, so a caller may replace
        // entries but add or remove throws UnsupportedOperationException.
        return Arrays.asList(new String[] { 
            DS_DISPLAY_NAME, 
            DS_DISPLAY_DESCRIPTION, 
            DS_DISPLAY_DOCUMENT_IDENTIFIER, 
            DS_RESULT_DESCRIPTION, 
            DS_RESULT_DOCUMENT_IDENTIFIER,
            DS_RESULT_REASON,
            DS_RESULT_PURPOSE,
            DS_DATASET_NAME });
    }
    
    /**
     * Columns a dataset may leave out: the two order columns, the parameter column, code, code
     * context, join comment, result documentation, analysis variables and where clause.
     */
    public static final List<String> getOptionalDataSetColumns() {
        return Arrays.asList(new String[] { 
            DS_DISPLAY_ORDER, 
            DS_RESULT_PARAMETER, 
            DS_RESULT_CODE,
            DS_RESULT_CODECONTEXT,
            DS_RESULT_JOIN_COMMENT,
            DS_RESULT_ORDER,
            DS_RESULT_DOCUMENTATION,
            DS_DATASET_VARIABLES,
            DS_DATASET_WHERECLAUSE });
    }

    /**
     * Built once when the class loads and shared by every call to getAuditActionDisplayName.
     */
    private static final MessageSource MESSAGES = new AnalysisResultsMetadataMessages();

    /**
     * Audit action key. Passing it to getAuditActionDisplayName looks up
     * "analysisResultsMetadataUpdated.name".
     */
    public static final String ACTION_ANALYSIS_RESULTS_METADATA_UPDATED = "analysisResultsMetadataUpdated";
	public static final String MODEL_TYPE_DISPLAY = "display";
	public static final String MODEL_TYPE_RESULT = "result";
	public static final String MODEL_TYPE_DATASET = "dataset";

    /**
     * Adds ".name" to the action and asks the message source for that key in the given locale,
     * passing no arguments. With Spring's three-argument getMessage, a missing key throws
     * NoSuchMessageException rather than returning null.
     */
    public static String getAuditActionDisplayName (String action, Locale locale) {
        return MESSAGES.getMessage(action+".name", null, locale);
    }

}
