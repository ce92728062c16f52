/*
 * Holds fixed names and column layouts for the clinical report spreadsheets. It has three parts:
 * object-type labels written as plain English text, an enum naming the kinds of sheet, and static
 * methods that return the column header keys for each report. Many report layouts have a second
 * method that returns column widths with the same number of entries, so header and width line up
 * by position. The 26-letter alphabet string turns a zero-based column index into its letter
 * through charAt. That is enough for the widest layout here, which has 13 columns.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.util.Arrays;
import java.util.List;

public final class ClinicalReportServiceConstants {
  
  /**
   * The value includes the leading dot, so it is appended straight to a base name with no
   * separator.
   */
  public static final String REPORT_XLSX_FILE_EXTENSION = ".xlsx";
  // Spreadsheet column letters used for cell references
  public static final String EXCEL_COLUMNS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  /**
   * These object type values are readable English labels with spaces. They are not the dotted keys
   * used by the column lists further down.
   */
  public static final String VLM_OBJECT_TYPE = "Value Level Metadata";
  public static final String DICTIONARY_OBJECT_TYPE = "Controlled Terminology Dictionary";
  public static final String STANDARD_OBJECT_TYPE = "Data Standard";
  public static final String EXTERNAL_DICTIONARY_OBJECT_TYPE = "External Dictionary";
  /**
   * One string holds two labels joined by ", ". It is not a list, so code that needs each label on
   * its own must split on that separator.
   */
  public static final String STUDY_STANDARD_OBJECT_TYPES = "Study, Data Standard";
  public static final String ASSOCIATED_EXTERNAL_DICTIONARY_OBJECT_TYPE = "Associated External Dictionary";
  public static final String ASSOCIATED_DICTIONARY_OBJECT_TYPE = "Associated Controlled Terminology Dictionary";
  public static final String ASSOCIATED_DICTIONARIES_OBJECT_TYPE = "Associated Global Controlled Terminology Dictionaries";
  public static final String CODE_LIST_REFERENCES_FROM_TABLE_AND_VLM_OBJECT_TYPES = "Code List references from Table and Value Level Metadata";
  public static final String TABLE_OBJECT_TYPE = "Table";

  /**
   * The angle brackets are part of the label text itself.
   */
  public static final String IMPACT_ANALYSIS_REPORT_LOCAL_DICTIONARY_LABEL = "<Local (Study) Dictionary>";
  
  
  /**
   * Nine sheet kinds. If anything depends on their ordinal() or values() order, reordering these
   * constants changes that result.
   */
  public static enum SHEET_TYPE {
    DETAILS,STANDARDS,TABLES,DICTIONARIES,CODELISTS,EXTERNALDICTIONARIES,VLM,SUPPDOC,TLFS
  }
  
  /**
   * The class is final and this constructor is private, so no instance can be made. Only the
   * static members are ever used.
   */
  private ClinicalReportServiceConstants() {
  }
  
  /**
   * Arrays.asList gives a new fixed-size list on each call. Callers may set entries but not add or
   * remove them, and a change does not affect later calls. This layout has 8 columns and no
   * matching width method.
   */
  public static final List<String> getDictionaryComparisonReportColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.codelist.shortname.label",
        "column.codelist.name.label",
        "column.codelist.codedvalue.label",
        "column.attribute.label",
        "column.reference.attribute.label",
        "column.compare.attribute.label");
  }
  
  /**
   * Nine columns and no width method. Compared with the dictionary layout, it swaps the code list
   * columns for table and column, and adds the class group and class between column and attribute.
   */
  public static final List<String> getStandardComparisonReportColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.table.label",
        "column.column.label",
        "column.column.class.group.label",
        "column.column.class.label",
        "column.attribute.label",
        "column.reference.attribute.label",
        "column.compare.attribute.label");
  }
  
  /**
   * Eight keys that pair by position with the eight widths of the matching width method.
   */
  public static final List<String> getStudyToStandardComparisonReportColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.standard.label",
        "column.table.label",
        "column.column.label",
        "column.attribute.label",
        "column.study.attribute.value.label",
        "column.standard.attribute.value.label");
  }
  
  /**
   * Returns a new array on each call, so a caller may change it freely. Index 0 (10) is the width
   * for the result header and index 7 (30) for the standard value column.
   */
  public static final int[] getStudyToStandardComparisonReportColumnWidthsXLS() {
    return new int[] { 10, 12, 20, 12, 12, 20, 30, 30 };
  }
  
  /**
   * Eleven columns. It keeps the table, column, attribute, reference and compare columns of the
   * standard comparison, drops the two class columns, and adds object type, object name, attribute
   * value and possible impact. It has no width method.
   */
  public static final List<String> getStandardImpactAnalysisReportColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.table.label",
        "column.column.label",
        "column.attribute.label",
        "column.reference.attribute.label",
        "column.compare.attribute.label",
        "column.object.type.label",
        "column.object.name.label",
        "column.attribute.value.label",
        "column.possible.impact.label");
  }
  
  /**
   * Thirteen columns, tied with the widest layout here. It extends the dictionary comparison
   * columns, using the reference name in place of the plain name, and adds edited-in-study and
   * resulting value columns. It has no width method.
   */
  public static final List<String> getDictionaryImpactAnalysisReportColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.codelist.shortname.label",
        "column.codelist.reference.name.label",
        "column.codelist.codedvalue.label",
        "column.attribute.label",
        "column.reference.attribute.label",
        "column.compare.attribute.label",
        "column.object.type.label",
        "column.object.name.label",        
        "column.edited.in.study.label",
        "column.resulting.attribute.value.label",
        "column.possible.impact.label");
  }
  
  /**
   * Ten keys. The associated dictionary and its version sit between the code list name and the
   * coded value, matching the ten widths below.
   */
  public static final List<String> getStudyCodeListAdherenceReportColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.codelist.shortname.label",
        "column.codelist.reference.name.label",
        "column.associated.dictionary.label",
        "column.dictionary.version.label",
        "column.codelist.codedvalue.label",
        "column.attribute.label",
        "column.reference.attribute.label",
        "column.compare.attribute.label");
  }
  
  public static final int[] getStudyCodeListAdherenceReportColumnWidthsXLS() {
    return new int[] { 10, 10, 12, 30, 30, 12, 20, 15, 15, 30 };
  }
  
  /**
   * The only layout without a status column. Its four keys pair with the four widths below.
   */
  public static final List<String> getStudyComparisonReportDetailsColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "column.study.label",
        "column.attribute.label",
        "column.attribute.value.label");
  }
  
  public static final int[] getStudyComparisonReportDetailsColumnWidthsXLS() {
    return new int[] { 15, 25, 30, 40 };
  }
  
  /**
   * Seven keys paired with seven widths. The fifth key, the base standard version, gets the widest
   * column (30).
   */
  public static final List<String> getStudyComparisonReportStandardsColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.compare.object.label",
        "column.standard.label",
        "column.base.standard.version.label",
        "column.version.label",
        "column.lastmodified.label");
  }
  
  public static final int[] getStudyComparisonReportStandardsColumnWidthsXLS() {
    return new int[] { 15, 15, 20, 20, 30, 10, 30 };
  }
  
  /**
   * Ten keys paired with ten widths. The last two hold the reference and compare object
   * priorities.
   */
  public static final List<String> getStudyComparisonReportDictionariesColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.compare.object.label",
        "column.dictionary.object.type.label",
        "column.dictionary.version.label",
        "column.release.date.label",
        "column.standard.label",
        "column.lastmodified.label",
        "column.reference.object.priority.label",
        "column.compare.object.priority.label");
  }
  
  public static final int[] getStudyComparisonReportDictionariesColumnWidthsXLS() {
    return new int[] { 15, 15, 20, 20, 15, 15, 20, 20, 20, 20 };
  }
  
  /**
   * Seven keys paired with seven widths. The reference and compare dictionary versions take the
   * last two slots at 30 each.
   */
  public static final List<String> getStudyComparisonReportExternalDictionariesColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.compare.object.label",
        "column.dictionary.label",
        "column.data.type.label",
        "column.reference.object.dictionary.version.label",
        "column.compare.object.dictionary.version.label");
  }
  
  public static final int[] getStudyComparisonReportExternalDictionariesColumnWidthsXLS() {
    return new int[] { 15, 15, 20, 20, 15, 30, 30 };
  }
  
  /**
   * Ten keys paired with ten widths. Both associated standards come before table and column.
   */
  public static final List<String> getStudyComparisonReportTablesColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.compare.object.label",
        "column.reference.associated.standard.label",
        "column.compare.associated.standard.label",
        "column.table.label",
        "column.column.label",
        "column.attribute.label",
        "column.reference.attribute.label",
        "column.compare.attribute.label");
  }
  
  public static final int[] getStudyComparisonReportTablesColumnWidthsXLS() {
    return new int[] { 15, 15, 20, 20, 20, 15, 15, 20, 30, 30 };
  }
  
  /**
   * Eleven keys paired with eleven widths, the largest of the study comparison layouts.
   */
  public static final List<String> getStudyComparisonReportCodeListsColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.compare.object.label",
        "column.reference.associated.dictionary.label",
        "column.compare.associated.dictionary.label",
        "column.codelist.reference.shortname.label",
        "column.codelist.reference.name.label",
        "column.codelist.codedvalue.label",
        "column.attribute.label",
        "column.reference.attribute.label",
        "column.compare.attribute.label");
  }

  public static final int[] getStudyComparisonReportCodeListsColumnWidthsXLS() {
    return new int[] { 15, 15, 20, 20, 20, 20, 20, 20, 15, 30, 30 };
  }
  
  /**
   * Eleven keys paired with eleven widths. The title column (index 7) gets 30.
   */
  public static final List<String> getStudyComparisonReportSupportingDocumentsColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.compare.object.label",
        "column.table.label",
        "column.column.label",
        "column.where.clause.label",
        "column.document.type.label",
        "column.title.label",
        "column.href.label",
        "column.page.reference.type.label",
        "column.page.reference.label");
  }
  
  public static final int[] getStudyComparisonReportSupportingDocumentsColumnWidthsXLS() {
    return new int[] { 15, 15, 20, 15, 15, 20, 15, 30, 15, 15, 15 };
  }
  
  /**
   * Nine keys paired with nine widths. Table and column get only 10 here, and the where clause
   * gets 20.
   */
  public static final List<String> getStudyComparisonReportValueLevelMetadataColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.compare.object.label",
        "column.table.label",
        "column.column.label",
        "column.where.clause.label",
        "column.attribute.label",
        "column.reference.attribute.label",
        "column.compare.attribute.label");
  }
  
  public static final int[] getStudyComparisonReportValueLevelMetadataColumnWidthsXLS() {
    return new int[] { 15, 15, 20, 10, 10, 20, 20, 30, 30 };
  }
  
  /**
   * Ten keys paired with ten widths, for the analysis results comparison.
   */
  public static final List<String> getStudyComparisonReportAnalysisResultsMetadataColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.compare.object.label",
        "column.tlf.name.label",
        "column.tlf.identifier.label",
        "column.analysisresult.identifier.label",
        "column.analysisdataset.label",
        "column.attribute.label",
        "column.reference.attribute.label",
        "column.compare.attribute.label");
  }

  public static final int[] getStudyComparisonReportAnalysisResultsMetadataColumnWidthsXLS() {
    return new int[] { 15, 15, 20, 20, 20, 20, 15, 20, 30, 30 };
  }
  
  /**
   * Ten keys paired with ten widths. The path column (index 3) is the widest at 30, next to the
   * two value columns.
   */
  public static final List<String> getStudyTablesToDataSetsColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.location.label",
        "column.path.label",
        "column.table.label",
        "column.dataset.version.label",
        "column.column.label",
        "column.attribute.label",
        "column.dataset.attribute.value.label",
        "column.study.attribute.value.label");
  }
  
  public static final int[] getStudyTablesToDataSetsColumnWidthsXLS() {
    return new int[] { 10, 15, 12, 30, 10, 12, 10, 15, 30, 30 };
  }
  
  /**
   * Thirteen keys paired with thirteen widths, the widest layout in this class.
   */
  public static final List<String> getActiveCodeListMetadataCompareColumnsXLS() {
    return Arrays.asList(
        "common.result.header",
        "common.result.status",
        "column.standard.model.label",
        "column.standard.type.label",
        "column.base.standard.label",
        "column.object.type.label",
        "column.table.label",
        "column.column.label",
        "column.where.clause.label",
        "column.codelist.shortname.label",
        "column.codelist.name.label",
        "column.associated.study.dictionary.label",
        "column.associated.dictionary.version.label");
  }
  
  public static final int[] getActiveCodeListMetadataCompareColumnWidthsXLS() {
    return new int[] { 10, 12, 20, 20, 15, 10, 15, 15, 25, 10, 20, 25, 15 };
  }
}
