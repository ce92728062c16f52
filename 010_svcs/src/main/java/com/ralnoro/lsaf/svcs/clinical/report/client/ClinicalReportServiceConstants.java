/*
 * Holds the fixed report vocabulary for spreadsheet output: the column header keys for each
 * report, matching column width arrays, object type display strings, a column letter alphabet and
 * an enum of sheet kinds. Each getter builds a new array on every call, so no two callers share
 * the same list or width array. Where a report has both a columns getter and a widths getter, the
 * two are the same length, and position i of the widths matches key i of the list. Adding or
 * removing a column in one therefore needs the same edit in the other. The class holds no state
 * and cannot be instantiated.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.util.Arrays;
import java.util.List;

public final class ClinicalReportServiceConstants {
	
	// Constants
	public static final String REPORT_XLSX_FILE_EXTENSION = ".xlsx";

	/**
	 * Returns the eight column keys for the dictionary comparison sheet, in display order.
	 * Arrays.asList wraps the new array in a fixed-size list: set works, but add or remove throws
	 * UnsupportedOperationException. The keys are returned as they stand, and no lookup happens
	 * here.
	 */
	public static final List<String> getDictionaryComparisonReportColumnsXLS(){
		return Arrays.asList(new String[]{
				"common.result.header",
				"common.result.status",
				"column.codelist.shortname.label",
				"column.codelist.name.label",
				"column.codelist.codedvalue.label",
				"column.attribute.label", 
				"column.reference.attribute.label",
				"column.compare.attribute.label"
		});
	}

	/**
	 * Nine keys for the standard comparison sheet. The trailing comma after the last key is legal
	 * Java and adds no element.
	 */
	public static final List<String> getStandardComparisonReportColumnsXLS(){
		return Arrays.asList(new String[] {
				"common.result.header", 
				"common.result.status",
				"column.table.label", 
				"column.column.label", 
				"column.column.class.group.label",
				"column.column.class.label",
				"column.attribute.label",
				"column.reference.attribute.label",
				"column.compare.attribute.label",
		});
	}

	/**
	 * Eight keys, in the same order as the eight widths below, so index 6 (study attribute value)
	 * gets width 30.
	 */
	public static final List<String> getStudyToStandardComparisonReportColumnsXLS(){
		return Arrays.asList(new String[] {
				"common.result.header", 
				"common.result.status",
				"column.standard.label",
				"column.table.label", 
				"column.column.label", 
				"column.attribute.label", 
				"column.study.attribute.value.label", 
				"column.standard.attribute.value.label", 
		});
	}
	
	/**
	 * Returns a new array on each call, so a caller that changes an entry does not affect later
	 * calls.
	 */
	public static final int[] getStudyToStandardComparisonReportColumnWidthsXLS(){
		return new int[]{10, 12, 20, 12, 12, 20, 30, 30};
	}

	/**
	 * Eleven keys for the standard impact analysis sheet. They follow the comparison layout, then
	 * add object type, object name, attribute value and possible impact.
	 */
	public static final List<String> getStandardImpactAnalysisReportColumnsXLS(){
		return Arrays.asList(new String[]{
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
				"column.possible.impact.label"
		});
	}

	/**
	 * Thirteen keys for the dictionary impact analysis sheet. The trailing comma adds no element.
	 */
	public static final List<String> getDictionaryImpactAnalysisReportColumnsXLS(){
		return Arrays.asList(new String[]{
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
				"column.possible.impact.label",
		});
	}
	
	/**
	 * Ten keys for the code list adherence sheet, index-matched to the ten widths below.
	 */
	public static final List<String> getStudyCodeListAdherenceReportColumnsXLS(){
		return Arrays.asList(new String[]{
				"common.result.header", 
				"common.result.status",
				"column.codelist.shortname.label", 
				"column.codelist.reference.name.label",
				"column.associated.dictionary.label",
				"column.dictionary.version.label",
				"column.codelist.codedvalue.label",
				"column.attribute.label", 
				"column.reference.attribute.label",
				"column.compare.attribute.label"
		});
	}
	
	/**
	 * For example, entry 3 (30) belongs to the reference name key and entry 4 (30) to the
	 * associated dictionary key.
	 */
	public static final int[] getStudyCodeListAdherenceReportColumnWidthsXLS(){
		return new int[]{10, 10, 12, 30, 30, 12, 20, 15, 15, 30};
	}


	/**
	 * Four keys for the details sheet. This is the only list here whose second key is the study
	 * label rather than the status key.
	 */
	public static final List<String> getStudyComparisonReportDetailsColumnsXLS() {
		return Arrays.asList(new String[]{
				"common.result.header", 
				"column.study.label", 
				"column.attribute.label", 
				"column.attribute.value.label", 
		});
	}
	
	/**
	 * Four widths for the four details keys, for example 40 for the attribute value column at
	 * index 3.
	 */
	public static final int[] getStudyComparisonReportDetailsColumnWidthsXLS(){
		return new int[]{15, 25, 30, 40};
	}

	/**
	 * Seven keys for the standards sheet of a study comparison.
	 */
	public static final List<String> getStudyComparisonReportStandardsColumnsXLS() {
		return Arrays.asList(new String[]{
				"common.result.header",
				"common.result.status", 
				"column.compare.object.label", 
				"column.standard.label", 
				"column.base.standard.version.label", 
				"column.version.label", 
				"column.lastmodified.label"
		});
	}

	/**
	 * Seven widths, index-matched to the standards keys, for example 10 for the version column at
	 * index 5.
	 */
	public static final int[] getStudyComparisonReportStandardsColumnWidthsXLS(){
		return new int[]{15, 15, 20, 20, 30, 10, 30};
	}

	/**
	 * Ten keys for the dictionaries sheet. Without the element-less trailing comma the count is
	 * still ten, matching the widths below.
	 */
	public static final List<String> getStudyComparisonReportDictionariesColumnsXLS() {
		return Arrays.asList(new String[]{
				"common.result.header",
				"common.result.status", 
				"column.compare.object.label",
				"column.dictionary.object.type.label",
				"column.dictionary.version.label", 
				"column.release.date.label",  		
				"column.standard.label", 
				"column.lastmodified.label", 
				"column.reference.object.priority.label",
				"column.compare.object.priority.label",
		});
	}

	/**
	 * Ten widths, index-matched to the dictionaries keys.
	 */
	public static final int[] getStudyComparisonReportDictionariesColumnWidthsXLS(){
		return new int[]{15, 15, 20, 20, 15, 15, 20, 20, 20, 20};
	}

	/**
	 * Seven keys for the external dictionaries sheet.
	 */
	public static final List<String> getStudyComparisonReportExternalDictionariesColumnsXLS() {
		return Arrays.asList(new String[]{
				"common.result.header",
				"common.result.status", 
				"column.compare.object.label",
				"column.dictionary.label",
				"column.data.type.label",
				"column.reference.object.dictionary.version.label", 
				"column.compare.object.dictionary.version.label", 
		});
	}

	/**
	 * Seven widths, with 30 for both dictionary version columns at indices 5 and 6.
	 */
	public static final int[] getStudyComparisonReportExternalDictionariesColumnWidthsXLS(){
		return new int[]{15, 15, 20, 20, 15, 30, 30};
	}

	/**
	 * Ten keys for the tables sheet: status columns, then the associated standards, then the
	 * table, column and attribute triple.
	 */
	public static final List<String> getStudyComparisonReportTablesColumnsXLS() {
		return Arrays.asList(new String[]{
				"common.result.header",
				"common.result.status", 
				"column.compare.object.label", 
				"column.reference.associated.standard.label",
				"column.compare.associated.standard.label",
				"column.table.label", 
				"column.column.label", 
				"column.attribute.label", 
				"column.reference.attribute.label",
				"column.compare.attribute.label",
		});
	}

	/**
	 * Ten widths, index-matched to the tables keys.
	 */
	public static final int[] getStudyComparisonReportTablesColumnWidthsXLS(){
		return new int[]{15, 15, 20, 20, 20, 15, 15, 20, 30, 30};
	}

	/**
	 * Eleven keys for the code lists sheet.
	 */
	public static final List<String> getStudyComparisonReportCodeListsColumnsXLS() {
		return Arrays.asList(new String[]{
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
				"column.compare.attribute.label",
		});
	}

	/**
	 * Eleven widths, index-matched to the code list keys. The two 30s fall on the reference and
	 * compare attribute columns.
	 */
	public static final int[] getStudyComparisonReportCodeListsColumnWidthsXLS(){
		return new int[]{15, 15, 20, 20, 20, 20, 20, 20, 15, 30, 30};
	}

	/**
	 * Eleven keys for the supporting documents sheet.
	 */
	public static final List<String> getStudyComparisonReportSupportingDocumentsColumnsXLS() {
		return Arrays.asList(new String[]{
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
				"column.page.reference.label",
		});
	}

	/**
	 * Eleven widths, with 30 at index 7 for the title column.
	 */
	public static final int[] getStudyComparisonReportSupportingDocumentsColumnWidthsXLS(){
		return new int[]{15, 15, 20, 15, 15, 20, 15, 30, 15, 15, 15};
	}

	/**
	 * Nine keys for the value level metadata sheet.
	 */
	public static final List<String> getStudyComparisonReportValueLevelMetadataColumnsXLS() {
		return Arrays.asList(new String[]{
				"common.result.header",
				"common.result.status", 
				"column.compare.object.label", 
				"column.table.label",
				"column.column.label",
				"column.where.clause.label",
				"column.attribute.label",
				"column.reference.attribute.label",
				"column.compare.attribute.label",
		});
	}
	
	/**
	 * Nine widths, index-matched to the value level metadata keys.
	 */
	public static final int[] getStudyComparisonReportValueLevelMetadataColumnWidthsXLS(){
		return new int[]{15, 15, 20, 10, 10, 20, 20, 30, 30};
	}

	/**
	 * Ten keys for the analysis results metadata sheet.
	 */
	public static final List<String> getStudyComparisonReportAnalysisResultsMetadataColumnsXLS() {
		return Arrays.asList(new String[]{
				"common.result.header",
				"common.result.status", 
				"column.compare.object.label", 
				"column.tlf.name.label",
				"column.tlf.identifier.label",
				"column.analysisresult.identifier.label",
				"column.analysisdataset.label",
				"column.attribute.label",
				"column.reference.attribute.label",
				"column.compare.attribute.label",
		});
	}
	
	/**
	 * Ten widths, index-matched to the analysis results keys.
	 */
	public static final int[] getStudyComparisonReportAnalysisResultsMetadataColumnWidthsXLS(){
		return new int[]{15, 15, 20, 20, 20, 20,15, 20, 30, 30};
	}

	/**
	 * Ten keys for the study tables to data sets sheet.
	 */
	public static final List<String> getStudyTablesToDataSetsColumnsXLS() {
		return Arrays.asList(new String[]{
				"common.result.header",
				"common.result.status",
				"column.location.label",
				"column.path.label", 
				"column.table.label",
				"column.dataset.version.label",
				"column.column.label",
				"column.attribute.label",
				"column.dataset.attribute.value.label",
				"column.study.attribute.value.label",
		});
	}

	/**
	 * Ten widths, with 30 at index 3 for the path column.
	 */
	public static final int[] getStudyTablesToDataSetsColumnWidthsXLS(){
		return new int[]{10, 15, 12, 30, 10, 12, 10, 15, 30, 30};
	}
	
	/**
	 * Thirteen keys, the widest list in this class.
	 */
	public static final List<String> getActiveCodeListMetadataCompareColumnsXLS() {
		return Arrays.asList(new String[]{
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
				"column.associated.dictionary.version.label",
		});
	}

	/**
	 * Thirteen widths, index-matched to the thirteen keys above.
	 */
	public static final int[] getActiveCodeListMetadataCompareColumnWidthsXLS(){
		return new int[]{10, 12, 20, 20, 15, 10, 15, 15, 25, 10, 20, 25, 15};
	}


		
	// Object type names used in reports
	public static final String VLM_OBJECT_TYPE = "Value Level Metadata";
	/**
	 * Each public static final String here is a compile-time constant that the compiler copies
	 * into code using it. Changing a value therefore reaches other compiled classes only when they
	 * are recompiled.
	 */
	public static final String DICTIONARY_OBJECT_TYPE = "Controlled Terminology Dictionary";
	public static final String STUDY_DICTIONARY_OBJECT_TYPE = "Study Controlled Terminology Dictionary";
	public static final String STANDARD_OBJECT_TYPE = "Data Standard";
	public static final String EXTERNAL_DICTIONARY_OBJECT_TYPE = "External Dictionary";
	/**
	 * Resolves at compile time to "Study, Data Standard".
	 */
	public static final String STUDY_STANDARD_OBJECT_TYPES = "Study, " + STANDARD_OBJECT_TYPE;
	/**
	 * Resolves to "Associated External Dictionary" and follows any change to
	 * EXTERNAL_DICTIONARY_OBJECT_TYPE.
	 */
	public static final String ASSOCIATED_EXTERNAL_DICTIONARY_OBJECT_TYPE = "Associated " + EXTERNAL_DICTIONARY_OBJECT_TYPE;
	/**
	 * Resolves to "Associated Controlled Terminology Dictionary".
	 */
	public static final String ASSOCIATED_DICTIONARY_OBJECT_TYPE = "Associated " + DICTIONARY_OBJECT_TYPE;
	public static final String ASSOCIATED_DICTIONARIES_OBJECT_TYPE = "Associated Global Controlled Terminology Dictionaries";
	/**
	 * Resolves to "Code List references from Table and Value Level Metadata".
	 */
	public static final String CODE_LIST_REFERENCES_FROM_TABLE_AND_VLM_OBJECT_TYPES = "Code List references from Table and " + VLM_OBJECT_TYPE;
	public static final String TABLE_OBJECT_TYPE = "Table";
	
	/**
	 * The angle brackets are part of the label text itself.
	 */
	public static final String IMPACT_ANALYSIS_REPORT_LOCAL_DICTIONARY_LABEL = "<Local (Study) Dictionary>";

	/**
	 * Private, so the class can't be instantiated and serves only as a holder for its static
	 * members.
	 */
	private ClinicalReportServiceConstants(){}
	
	// the fixed column Headers in the excel worksheet
	public static final String EXCEL_COLUMNS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	// enum used to store the types of sheet
	// that a possible xls report may have
	public static enum SHEET_TYPE {
		/**
		 * Nine values. Their declaration order fixes ordinal() and the order of values(), so
		 * reordering them changes any code or stored data that uses those positions.
		 */
		DETAILS,
		STANDARDS,
		TABLES,
		DICTIONARIES,
		CODELISTS,
		EXTERNALDICTIONARIES,
		VLM,
		SUPPDOC, 
		TLFS
	}
}
