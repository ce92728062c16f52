/*
 * Holds the fixed text of the clinical Excel reports: sheet names, the file extension, header
 * labels, column headings, status values and report titles. Static methods assemble the heading
 * list for each report layout. Each method returns a new Arrays.asList list in column order, so a
 * heading's list index is its zero-based column number. The class is final and its constructor
 * private, so everything is reached statically.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.util.Arrays;
import java.util.List;

/**
 * Constants used when generating clinical reports.
 */
public final class ClinicalReportServiceConstants
{
    /**
     * These three are sheet names, which appear on workbook tabs; Excel limits sheet names to 31
     * characters, and each of these is shorter.
     */
    public static final String COMPARISON_REPORT_XL_SHEET = "Comparison Report";
    public static final String IMPACT_ANALYSIS_REPORT_XL_SHEET = "Impact Analysis Report";
    public static final String ADHERENCE_REPORT_XL_SHEET = "Adherence Report";
    /**
     * The extension includes the leading dot, so it is appended directly to a base name: a base of
     * report gives report.xlsx.
     */
    public static final String REPORT_XLSX_FILE_EXTENSION = ".xlsx";
    /**
     * Holds the twenty-six letters in column order, so charAt(i) is the letter of zero-based
     * column i. Index 0 gives A, and index 12 gives M, which is the last column of the
     * thirteen-heading dictionary impact list. It covers the single-letter columns A to Z only.
     */
    public static final String EXCEL_COLUMNS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /*****************************************************************************/

    // Comparison Report Header Labels
    public static final String COMPARISON_REPORT_OBJECT_TYPE_LABEL = "Object Type: ";
    /**
     * Each header label ends in a colon and a space, so a value can be concatenated straight after
     * it, as in "Study: " + name.
     */
    public static final String COMPARISON_REPORT_OBJECT_TYPES_LABEL = "Object Types: ";
    public static final String COMPARISON_REPORT_STUDY_LABEL = "Study: ";
    public static final String COMPARISON_REPORT_STANDARD_LABEL = "Data Standard: ";
    public static final String COMPARISON_REPORT_REFERENCE_OBJECT_LABEL = "Reference Object: ";
    public static final String COMPARISON_REPORT_COMPARE_OBJECT_LABEL = "Compare Object: ";
    public static final String COMPARISON_REPORT_STUDY_LAST_MODIFIED_LABEL = "Study Last Modified: ";
    public static final String COMPARISON_REPORT_STANDARD_LAST_MODIFIED_LABEL = "Data Standard Last Modified: ";
    public static final String COMPARISON_REPORT_REFERENCE_OBJECT_LAST_MODIFIED_LABEL = "Reference Object Last Modified: ";
    public static final String COMPARISON_REPORT_COMPARE_OBJECT_LAST_MODIFIED_LABEL = "Compare Object Last Modified: ";
    public static final String COMPARISON_REPORT_CREATION_DATE_LABEL = "Report Creation Date: ";
    public static final String COMPARISON_REPORT_CREATED_BY_LABEL = "Report Created by: ";

    // Shared Comparison Report Columns Labels
    public static final String COMPARISON_REPORT_RESULT = "Result #";
    /**
     * Status is the shared heading for the column that holds one of the four status texts below.
     * It appears in all six column lists built at the end of this class.
     */
    public static final String COMPARISON_REPORT_STATUS = "Status";
    public static final String COMPARISON_REPORT_ATTRIBUTE_NAME = "Attribute";
    public static final String COMPARISON_REPORT_REFERENCE_ATTRIBUTE_VALUE = "Reference Attribute Value";
    public static final String COMPARISON_REPORT_COMPARE_ATTRIBUTE_VALUE = "Compare Attribute Value";
    /**
     * The Study, Standard and Global Dictionary value headings take the place of the reference and
     * compare headings in the study-based lists. getStudyToStandardComparisonReportColumnsXLS uses
     * the study and standard headings, and getStudyCodeListAdherenceReportColumnsXLS uses the
     * study and dictionary headings.
     */
    public static final String COMPARISON_REPORT_STUDY_ATTRIBUTE_VALUE = "Study Attribute Value";
    public static final String COMPARISON_REPORT_STANDARD_ATTRIBUTE_VALUE = "Standard Attribute Value";
    public static final String COMPARISON_REPORT_DICTIONARY_ATTRIBUTE_VALUE = "Global Dictionary Attribute Value";

    // Comparison Report resultStatus values
    public static final String COMPARISON_REPORT_STATUS_MODIFIED = "Modified";
    /**
     * Together with COMPARISON_REPORT_STATUS_MODIFIED, these are the four status texts.
     * CodeListCompareResult and ColumnGroupCompareResult keep status as a plain String rather than
     * an enum, so nothing checks that a stored status is one of these four.
     */
    public static final String COMPARISON_REPORT_STATUS_NEW = "New";
    public static final String COMPARISON_REPORT_STATUS_DELETED = "Deleted";
    public static final String COMPARISON_REPORT_STATUS_NOCHANGE = "No Change";

    // Dictionary Comparison Report Constants
    public static final String COMPARISON_REPORT_TITLE_DICTIONARY_LATEST = "Comparison of the latest version of two Controlled Terminology Dictionaries";
    /**
     * The three title variants differ only in wording: LATEST compares the latest versions of two
     * objects, VERSIONS compares two versions of one object, and VERSION_IDS compares two versions
     * that may belong to different objects. The standard titles below follow the same pattern.
     */
    public static final String COMPARISON_REPORT_TITLE_DICTIONARY_VERSIONS = "Comparison of two versions of a Controlled Terminology Dictionary";
    public static final String COMPARISON_REPORT_TITLE_DICTIONARY_VERSION_IDS = "Comparison of two versions of Controlled Terminology Dictionaries";
    public static final String COMPARISON_REPORT_DICTIONARY_OBJECTTYPE = "Controlled Terminology Dictionary";

    // Dictionary Comparison Report Columns Labels
    public static final String COMPARISON_REPORT_CODELIST_SHORTNAME = "Code list Short Name";
    /**
     * Short name, reference code list name and term coded value fill columns two, three and five
     * of the dictionary lists, on either side of Status in column four.
     */
    public static final String COMPARISON_REPORT_REFERENCE_CODELIST_NAME = "Reference Code list Name";
    public static final String COMPARISON_REPORT_TERM_CODED_VALUE = "Term Coded Value";

    // Standard Comparison Report Constants
    public static final String COMPARISON_REPORT_TITLE_STANDARD_LATEST = "Comparison of the latest version of two Data Standards";
    public static final String COMPARISON_REPORT_TITLE_STANDARD_VERSIONS = "Comparison of two versions of a Data Standard";
    public static final String COMPARISON_REPORT_TITLE_STANDARD_VERSION_IDS = "Comparison of two versions of Data Standards";
    public static final String COMPARISON_REPORT_STANDARD_OBJECTTYPE = "Data Standard";

    // Standard Comparison Report Columns Labels
    public static final String COMPARISON_REPORT_STANDARD_TABLE = "Table";
    /**
     * Column Class Group and Column Class appear only in getStandardComparisonReportColumnsXLS.
     * The study-to-standard and standard impact lists keep Table and Column but drop both class
     * headings.
     */
    public static final String COMPARISON_REPORT_STANDARD_COLUMN = "Column";
    public static final String COMPARISON_REPORT_STANDARD_COLUMN_CLASS_GROUP = "Column Class Group";
    public static final String COMPARISON_REPORT_STANDARD_COLUMN_CLASS = "Column Class";

    // Study to Standard comparison report Constants
    public static final String COMPARISON_REPORT_TITLE_STUDY_STANDARD_LATEST = "Comparison of Study Table Metadata to the Latest Version of a Data Standard";
    public static final String COMPARISON_REPORT_TITLE_STUDY_ASSOCIATED_STANDARD = "Comparison of Study Table Metadata to their associated Data Standard";
    /**
     * Both object type names are held in one comma-separated string rather than in a list.
     */
    public static final String COMPARISON_REPORT_STUDY_STANDARD_OBJECTTYPES = "Study, Data Standard";

    // Study to Standard comparison report labels
    public static final String COMPARISON_REPORT_STANDARD = "Standard";

    /*****************************************************************************/

    //Impact Analysis Report Constants
    public static final String IMPACT_ANALYSIS_REPORT_SECTION_TITLE = "Potential Impact of Changes";
    public static final String IMPACT_ANALYSIS_STUDY_LABEL = "Study";
    public static final String IMPACT_ANALYSIS_REPORT_TITLE_STANDARD = "Impact Analysis Report based on Data Standard Changes";
    public static final String IMPACT_ANALYSIS_REPORT_TITLE_DICTIONARY = "Impact Analysis Report based on Controlled Terminology Dictionary Changes";

    public static final String IMPACT_ANALYSIS_REPORT_LOCAL_DICTIONARY_LABEL = "<Local (Study) Dictionary>";
    public static final String IMPACT_ANALYSIS_CODELIST_LABEL = "codeList";
    public static final String IMPACT_ANALYSIS_TERM_LABEL = "term";

    // Impact Analysis Report Columns Labels
    public static final String IMPACT_ANALYSIS_REPORT_OBJECT_TYPE = "Object Type";
    public static final String IMPACT_ANALYSIS_REPORT_OBJECT_NAME = "Object Name";
    /**
     * Edited in Study? is used only by the dictionary impact list. The standard impact list goes
     * straight from Object Name to Resulting Attribute Value.
     */
    public static final String IMPACT_ANALYSIS_REPORT_EDITABLE = "Edited in Study?";
    public static final String IMPACT_ANALYSIS_REPORT_OBJECT_VALUE = "Resulting Attribute Value";
    public static final String IMPACT_ANALYSIS_REPORT_MESSAGE = "Possible Impact";

    /*****************************************************************************/

    // Study to Code List adherence report Constants
    public static final String STUDY_CODELIST_ADHERENCE_REPORT_TITLE = "Comparison of Active Study Code Lists to the Aggregated Code Lists from the Associated Global Controlled Terminology Dictionaries";
    public static final String STUDY_CODELIST_ADHERENCE_OBJECT_TYPE = "Associated Controlled Terminology Dictionary";

    // Study to Code List adherence report labels
    public static final String STUDY_CODELIST_ADHERENCE_REPORT_COMPARE_OBJECT_LABEL = "Associated Global Controlled Terminology Dictionaries";
    /**
     * This singular label is a column heading in the adherence list. The plural label above names
     * all the associated dictionaries together as the compare object.
     */
    public static final String STUDY_CODELIST_ADHERENCE_REPORT_GLOBAL_DICTIONARY = "Associated Global Controlled Terminology Dictionary";

    /*****************************************************************************/

    /**
     * Returns the column names for the Excel dictionary comparison report.
     *
     * @return {@link List} columns
     */
    public static final List<String> getDictionaryComparisonReportColumnsXLS()
    {
        // The eight headings follow the field order of CodeListCompareResult, so index 0 is the
        // row number and index 7 is the compare value. Arrays.asList returns a fixed-size list
        // over a new array on each call: add or remove throws UnsupportedOperationException, while
        // set works and changes only this caller's list.
        return Arrays.asList(COMPARISON_REPORT_RESULT, COMPARISON_REPORT_CODELIST_SHORTNAME,
                COMPARISON_REPORT_REFERENCE_CODELIST_NAME, COMPARISON_REPORT_STATUS, COMPARISON_REPORT_TERM_CODED_VALUE,
                COMPARISON_REPORT_ATTRIBUTE_NAME, COMPARISON_REPORT_REFERENCE_ATTRIBUTE_VALUE,
                COMPARISON_REPORT_COMPARE_ATTRIBUTE_VALUE);
    }

    /**
     * Returns the column names for the Excel standard comparison report.
     *
     * @return {@link List} columns
     */
    public static final List<String> getStandardComparisonReportColumnsXLS()
    {
        // Nine headings: the shared comparison columns, with four standard columns between Result
        // # and Status. Status therefore falls at index 5, which is column F.
        return Arrays.asList(COMPARISON_REPORT_RESULT, COMPARISON_REPORT_STANDARD_TABLE,
                COMPARISON_REPORT_STANDARD_COLUMN, COMPARISON_REPORT_STANDARD_COLUMN_CLASS_GROUP,
                COMPARISON_REPORT_STANDARD_COLUMN_CLASS, COMPARISON_REPORT_STATUS, COMPARISON_REPORT_ATTRIBUTE_NAME,
                COMPARISON_REPORT_REFERENCE_ATTRIBUTE_VALUE, COMPARISON_REPORT_COMPARE_ATTRIBUTE_VALUE);
    }

    /**
     * Returns the column names for the Excel study to standard comparison report.
     *
     * @return {@link List} columns
     */
    public static final List<String> getStudyToStandardComparisonReportColumnsXLS()
    {
        // Eight headings, with Standard at index 1 before Table. Study and standard values sit
        // where the other lists put the reference and compare values.
        return Arrays.asList(COMPARISON_REPORT_RESULT, COMPARISON_REPORT_STANDARD, COMPARISON_REPORT_STANDARD_TABLE,
                COMPARISON_REPORT_STANDARD_COLUMN, COMPARISON_REPORT_STATUS, COMPARISON_REPORT_ATTRIBUTE_NAME,
                COMPARISON_REPORT_STUDY_ATTRIBUTE_VALUE, COMPARISON_REPORT_STANDARD_ATTRIBUTE_VALUE);
    }

    /**
     * Returns the column names for the Excel standard impact analysis report.
     *
     * @return {@link List} columns
     */
    public static final List<String> getStandardImpactAnalysisReportColumnsXLS()
    {
        // Eleven headings: seven comparison columns followed by four impact columns starting at
        // index 7. Counted with EXCEL_COLUMNS, the impact part spans H to K.
        return Arrays.asList(COMPARISON_REPORT_RESULT, COMPARISON_REPORT_STANDARD_TABLE,
                COMPARISON_REPORT_STANDARD_COLUMN, COMPARISON_REPORT_STATUS, COMPARISON_REPORT_ATTRIBUTE_NAME,
                COMPARISON_REPORT_REFERENCE_ATTRIBUTE_VALUE, COMPARISON_REPORT_COMPARE_ATTRIBUTE_VALUE,
                IMPACT_ANALYSIS_REPORT_OBJECT_TYPE, IMPACT_ANALYSIS_REPORT_OBJECT_NAME,
                IMPACT_ANALYSIS_REPORT_OBJECT_VALUE, IMPACT_ANALYSIS_REPORT_MESSAGE);
    }

    /**
     * Returns the column names for the Excel dictionary impact analysis report.
     *
     * @return {@link List} columns
     */
    public static final List<String> getDictionaryImpactAnalysisReportColumnsXLS()
    {
        // Thirteen headings: the eight from getDictionaryComparisonReportColumnsXLS in the same
        // order, then five impact headings matching the extra fields of
        // CodeListImpactAnalysisResult. Possible Impact is last, at index 12, column M.
        return Arrays.asList(COMPARISON_REPORT_RESULT, COMPARISON_REPORT_CODELIST_SHORTNAME,
                COMPARISON_REPORT_REFERENCE_CODELIST_NAME, COMPARISON_REPORT_STATUS, COMPARISON_REPORT_TERM_CODED_VALUE,
                COMPARISON_REPORT_ATTRIBUTE_NAME, COMPARISON_REPORT_REFERENCE_ATTRIBUTE_VALUE,
                COMPARISON_REPORT_COMPARE_ATTRIBUTE_VALUE, IMPACT_ANALYSIS_REPORT_OBJECT_TYPE,
                IMPACT_ANALYSIS_REPORT_OBJECT_NAME, IMPACT_ANALYSIS_REPORT_EDITABLE,
                IMPACT_ANALYSIS_REPORT_OBJECT_VALUE, IMPACT_ANALYSIS_REPORT_MESSAGE);
    }

    /**
     * The constructor is private and empty, so the class cannot be instantiated.
     */
    private ClinicalReportServiceConstants()
    {
    }

    /**
     * Returns the column names for the Excel study code list adherence report.
     *
     * @return {@link List} columns
     */
    public static List<String> getStudyCodeListAdherenceReportColumnsXLS()
    {
        // Nine headings, laid out like the dictionary comparison list with two changes. The global
        // dictionary heading is inserted at index 4, right after Status. Study and dictionary
        // values replace the reference and compare values.
        return Arrays.asList(COMPARISON_REPORT_RESULT, COMPARISON_REPORT_CODELIST_SHORTNAME,
                COMPARISON_REPORT_REFERENCE_CODELIST_NAME, COMPARISON_REPORT_STATUS,
                STUDY_CODELIST_ADHERENCE_REPORT_GLOBAL_DICTIONARY, COMPARISON_REPORT_TERM_CODED_VALUE,
                COMPARISON_REPORT_ATTRIBUTE_NAME, COMPARISON_REPORT_STUDY_ATTRIBUTE_VALUE,
                COMPARISON_REPORT_DICTIONARY_ATTRIBUTE_VALUE);
    }
}
