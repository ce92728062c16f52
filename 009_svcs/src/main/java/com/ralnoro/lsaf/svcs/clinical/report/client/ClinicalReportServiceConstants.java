package com.ralnoro.lsaf.svcs.clinical.report.client;

/**
 * Constants shared by report creation for {@link ClinicalReportService}
 */
public final class ClinicalReportServiceConstants {

  /**
   * The value includes the leading dot, so it is appended straight to a base file name, without a
   * separator.
   */
  public final static String REPORT_XLSX_FILE_EXTENSION = ".xlsx"; 

  /**
   * A string of upper case column characters that is useful for
   * reference in Excel charts and other
   * functionality that refers to cell columns
   */
  public static final String EXCEL_COLUMNS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

  
  public final static String VLM_OBJECT_TYPE = "Value Level Metadata"; 
  public final static String DICTIONARY_OBJECT_TYPE = "Controlled Terminology Dictionary";
  public final static String STUDY_DICTIONARY_OBJECT_TYPE = "Study Controlled Terminology Dictionary";
  public final static String STANDARD_OBJECT_TYPE = "Data Standard";
  public final static String EXTERNAL_DICTIONARY_OBJECT_TYPE = "External Dictionary";
  /**
   * Built from STANDARD_OBJECT_TYPE, so this reads "Study, Data Standard". Changing that constant
   * changes this label too, and also the "Associated ..." labels built the same way below.
   */
  public final static String STUDY_STANDARD_OBJECT_TYPES = "Study, " + STANDARD_OBJECT_TYPE;
  public final static String ASSOCIATED_EXTERNAL_DICTIONARY_OBJECT_TYPE = "Associated " + EXTERNAL_DICTIONARY_OBJECT_TYPE; 
  public final static String ASSOCIATED_DICTIONARY_OBJECT_TYPE = "Associated " + DICTIONARY_OBJECT_TYPE; 
  public final static String ASSOCIATED_DICTIONARIES_OBJECT_TYPE = "Associated Global Controlled Terminology Dictionaries"; 
  public final static String CODE_LIST_REFERENCES_FROM_TABLE_AND_VLM_OBJECT_TYPES = "Code List references from Table and Value Level Metadata";
  public final static String TABLE_OBJECT_TYPE = "Table";
  public final static String IMPACT_ANALYSIS_REPORT_LOCAL_DICTIONARY_LABEL = "<Local (Study) Dictionary>";

  
  /**
   * A private constructor to ensure the class is never instantiated
   */
  private ClinicalReportServiceConstants() {
    // Intentionally empty to ensure utility class can not be instantiated
  }
  
  /**
   * The different Excel report sheet types
   */
  public static enum SheetType {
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
