/*
 * Gathers the string constants, enums and value sets used across the clinical services: labels for
 * audit records and asset types, SAS column names and space-separated sort orders, and the allowed
 * values for Define-XML data types, origin types and computation method types. Each Define value
 * is written once as a string constant and then reused in two places: a set-building method such
 * as getDefineOriginTypes and an enum such as OriginType whose isMember checks a string against
 * it. Adding or renaming a value therefore means updating the constant, its set method and its
 * enum together. The class holds no state, and the enums carry only fixed ids and display names.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The private constructor near the end of the class stops instances and subclasses, so only the
 * static members and nested enums are used.
 */
public final class ClinicalConstants {
	
	/**
	 * Type of Audit Detail Name delimiter.
	 */
	public static final String AUDIT_DETAIL_NAME_DELIMITER = "::";
	
	/**
	 * Type of Audit log record type of Study
	 */
	public static final String STUDY_TYPE_LABEL = "Study";
	/**
	 * Lower-case twin of STUDY_TYPE_LABEL; the two strings are not equal under equals, so code
	 * must compare with the spelling it expects or ignore case.
	 */
	public static final String STUDY_TYPE_LABEL_LOWER = "study";

	/**
	 * Known friendly name of the DefineXML asset
	 */
	public static final String DEFINE_FILE_LABEL = "define file";

	/**
	 * Known friendly name of the validation report asset
	 */
	public static final String VALIDATION_REPORT_LABEL = "validation report";

	/**
	 * Type of Audit log record type of Standard
	 */
	public static final String STANDARD_TYPE_LABEL = "Standard";
	/**
	 * Spelled the same as the ReportObject.Dictionary entry's name(), although the two are
	 * separate values.
	 */
	public static final String DICTIONARY_TYPE_LABEL="Dictionary";
	
	/**
	 * Supporting Documents asset type name
	 */
	public static final String SUPPORTING_DOCUMENT_TYPE_NAME = "Supporting Document";
	
	/**
	 * Value level metadata asset type name
	 */
	public static final String VLM_TYPE_NAME = "Value Level Metadata";
	/**
	 * Lower-case twin of VLM_TYPE_NAME, kept as its own constant rather than built with
	 * toLowerCase at the point of use.
	 */
	public static final String VLM_TYPE_NAME_LOWER = "value level metadata";
	
	/**
	 * Study Value level metadata asset type name
	 */
	public static final String STUDY_VLM_TYPE_NAME = "Study Value Level Metadata";
	public static final String STUDY_VLM_TYPE_NAME_LOWER = "study value level metadata";
	
	/**
	 * Study TLF asset type name
	 */
	public static final String STUDY_TLF_TYPE_NAME = "Study TLF";
	/**
	 * Unlike the other lower-case twins, "TLF" keeps its capitals here, so this value does not
	 * equal STUDY_TLF_TYPE_NAME.toLowerCase().
	 */
	public static final String STUDY_TLF_TYPE_NAME_LOWER = "study TLF";
	/**
	 * Column Metadata asset type name
	 */
	public static final String COLUMN_TYPE_NAME_LOWER = "column metadata";
	
	/**
	 * External Dictionaries asset type name
	 */
	public static final String EXTERNAL_DICTIONARY_TYPE_NAME = "External Dictionaries";
	
	/**
	 * Analysis standard type name
	 */
	public static final String STANDARD_TYPE_ANALYSIS_NAME = "Analysis";
	
	/**
	 * Study Update batch metatag type.
	 */
	public static final String STUDY_UPDATE ="Study Update";
	/**
	 * Report type names that sit beside STUDY_UPDATE; they are plain words with no lower-case
	 * twins.
	 */
	public static final String COMPARISON_REPORT ="Comparison";
	public static final String IMPACT_ANALYSIS_REPORT ="Impact Analysis";
	public static final String ADHERENCE_REPORT ="Adherence";
	
	/**
	 * Required static column names
	 */
	public static final String SAS_TABLE_COLUMN_NAME = "TABLENAME";
	/**
	 * Display label that goes with the TABLENAME column.
	 */
	public static final String SAS_TABLE_COLUMN_LABEL = "Table name";
	public static final String SAS_TABLE_COLUMN_GROUP_NAME = "COLUMNGROUPNAME";
	/**
	 * Lower-case spelling of the table-name column, used as an attribute name; it differs from
	 * SAS_TABLE_COLUMN_NAME in case only.
	 */
	public static final String COLUMN_ATTRIBUTE_TABLE_NAME = "tablename";
	public static final String MODEL_NAME_ATTRIBUTE_NAME = "Name";
	/**
	 * TABLE_NAME_SAS_NAME and COLUMN_NAME_SAS_NAME below both hold "NAME", so the same SAS column
	 * name serves tables and columns, and the two cannot be told apart by value.
	 */
	public static final String TABLE_NAME_SAS_NAME = "NAME";
	public static final String COLUMN_NAME_SAS_NAME = "NAME";
	public static final String COLUMN_ORDER_NAME = "ORDER";
	/**
	 * Names of columns by which Tables should be sorted
	 */
	public static final String TABLES_SORT_COLUMNS = TABLE_NAME_SAS_NAME;
	
	/**
	 * Names of columns by which Fields should be sorted
	 */
	public static final String TABLE_COLUMNS_SORT_COLUMNS = SAS_TABLE_COLUMN_NAME + " " + COLUMN_NAME_SAS_NAME;

    /**
     * Names of columns by which Ref Column metadata should be sorted.
     * Ordered by each TABLENAME, then by ORDER, then by NAME
     */
    public static final String REFCOL_SORT_VARIABLES = SAS_TABLE_COLUMN_NAME + " " + COLUMN_ORDER_NAME + " " + COLUMN_NAME_SAS_NAME;

    /**
     * Multibyte Character Set (MBCS) column length multiplier.
     */
    public static final float MBCS_COLUMN_LENGTH_MULTIPLIER = 2.04f;
    
    
    /**
     * Same shape as REFCOL_SORT_VARIABLES but grouped by column group instead of table, resolving
     * to "COLUMNGROUPNAME ORDER NAME".
     */
    public static final String CLASSCOL_TABLECOL_SORT_VARIABLES = SAS_TABLE_COLUMN_GROUP_NAME + " " + COLUMN_ORDER_NAME + " " + COLUMN_NAME_SAS_NAME;

    /**
     * The eleven Define-XML data type strings; getDefineXmlDataTypes and XmlDataType both use
     * them, and case matters, for example "partialDate" with a capital D, because matching uses
     * equals.
     */
    public static final String DEFINE_XMLDATATYPE_TEXT = "text";
	public static final String DEFINE_XMLDATATYPE_INTEGER = "integer";
	public static final String DEFINE_XMLDATATYPE_FLOAT = "float";
	public static final String DEFINE_XMLDATATYPE_DATETIME = "datetime";
	public static final String DEFINE_XMLDATATYPE_DATE = "date";
	public static final String DEFINE_XMLDATATYPE_TIME = "time";
	public static final String DEFINE_XMLDATATYPE_PARTIALDATE = "partialDate";
	public static final String DEFINE_XMLDATATYPE_PARTIALTIME = "partialTime";
	public static final String DEFINE_XMLDATATYPE_PARTIALDATETIME = "partialDatetime";
	public static final String DEFINE_XMLDATATYPE_INCOMPLETEDATETIME = "incompleteDatetime";
	public static final String DEFINE_XMLDATATYPE_DURATIONDATETIME = "durationDatetime";	
	
	/**
	 * Name of the attribute that holds the entity name.
	 */
	public static final String ENTITY_NAME_ATTRIBUTE_NAME = "Name";
	
	/**
	 * The four method type values returned together by getComputationalMethodTypeValues.
	 */
	public static final String COMP_METHOD_TYPE_COMPUTATION = "Computation";
	public static final String COMP_METHOD_TYPE_IMPUTATION = "Imputation";
	public static final String COMP_METHOD_TYPE_TRANSPOSE = "Transpose";
	public static final String COMP_METHOD_TYPE_OTHER = "Other";

	/**
	 * Held as a long, so comparing it with a String length widens the int length; the value is 32
	 * characters.
	 */
	public static final long TABLE_NAME_SAS_MAX_LENGTH = 32L;
	
	/**
	 * Depth limit stated here only; no method in this class enforces it.
	 */
	public static final int MAX_SECTION_TREE_DEPTH = 10;

	/**
	 * Origin types: the first six are mixed-case and the four with a _SEND suffix are upper-case,
	 * so "Derived" and "DERIVED" both exist as separate valid values.
	 */
	public static final String DEFINE_ORIGINTYPE_CRF = "CRF";
	public static final String DEFINE_ORIGINTYPE_DERIVED = "Derived";
	public static final String DEFINE_ORIGINTYPE_ASSIGNED = "Assigned";
	public static final String DEFINE_ORIGINTYPE_PROTOCOL = "Protocol";
	public static final String DEFINE_ORIGINTYPE_EDT = "eDT";
	public static final String DEFINE_ORIGINTYPE_PREDECESSOR = "Predecessor";
	public static final String DEFINE_ORIGINTYPE_COLLECTED_SEND = "COLLECTED";
	public static final String DEFINE_ORIGINTYPE_DERIVED_SEND = "DERIVED";
	public static final String DEFINE_ORIGINTYPE_OTHER_SEND = "OTHER";
	public static final String DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND = "NOT AVAILABLE";
	
	

	
	/**
	 * Update Action for a specific file. 
	 */
    public enum UpdateAction
    {
        /**
         * Each id repeats the enum constant's name, and the second argument is the text shown to
         * users.
         */
        REPLACE("REPLACE", "Replace"),
        ADD_NEW("ADD_NEW", "Add New"),
        UPDATE("UPDATE", "Update");
        
        private final String id;
        private final String displayName;
        
        /**
         * The parameter called name is stored as displayName, which is what getName later returns.
         */
        UpdateAction(String id, String name)
        {
            this.id = id;
            this.displayName = name;
        }
        
        /**
         * Returns display text such as "Add New", not the enum's name(); getId returns "ADD_NEW".
         */
        public String getName()
        {
            return displayName;
        }
        
        public String getId()
        {
            return id;
        }
    }

  /**
   * BatchFileCreateInfo stores one of these values to record where a file is read from or written
   * to.
   */
  public static enum SourceLocation {
    WORKSPACE, REPOSITORY
  }

  /**
   * Entries are mixed-case, so name() yields "Dictionary", "Standard", and so on, with no separate
   * id field.
   */
  public static enum ReportObject {
    Dictionary, Standard, Study, Model, Table
  };

  /**
   * Ways of how study metadata can be updated.
   */
  public static enum StudyMetadataSourceType {
    /**
     * The id matches the constant name, and the display names are "Define-XML" and "SAS Data Set".
     */
    DEFINEXML("DEFINEXML", "Define-XML"), DATASET("DATASET", "SAS Data Set");

    private final String id;
    private final String displayName;

    private StudyMetadataSourceType(final String id, final String name) {
      this.id = id;
      this.displayName = name;
    }

    public String getName() {
      return displayName;
    }

    public String getId() {
      return id;
    }
  }
  
  /**
   * Get all Origin Types from the Define specification
   */
  public static Set<String> getDefineOriginTypes()
  {
      // Collects all ten origin strings each time it is called; these are the same values passed
      // to the OriginType entries.
      return CollectionUtils.asSet(Arrays.asList(DEFINE_ORIGINTYPE_CRF,
                                                 DEFINE_ORIGINTYPE_DERIVED,
                                                 DEFINE_ORIGINTYPE_ASSIGNED,
                                                 DEFINE_ORIGINTYPE_PROTOCOL,
                                                 DEFINE_ORIGINTYPE_EDT,
                                                 DEFINE_ORIGINTYPE_PREDECESSOR,
                                                 DEFINE_ORIGINTYPE_COLLECTED_SEND,
                                                 DEFINE_ORIGINTYPE_DERIVED_SEND,
                                                 DEFINE_ORIGINTYPE_OTHER_SEND,
                                                 DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND));
  }
  
  /**
   * Define Origin Types
   */
  public static enum OriginType {
      CRF(DEFINE_ORIGINTYPE_CRF),
      DERIVED(DEFINE_ORIGINTYPE_DERIVED),
      ASSIGNED(DEFINE_ORIGINTYPE_ASSIGNED),
      PROTOCOL(DEFINE_ORIGINTYPE_PROTOCOL),
      EDT(DEFINE_ORIGINTYPE_EDT),
      PREDECESSOR(DEFINE_ORIGINTYPE_PREDECESSOR),
      COLLECTED(DEFINE_ORIGINTYPE_COLLECTED_SEND),
      DERIVED_SEND(DEFINE_ORIGINTYPE_DERIVED_SEND),
      OTHER(DEFINE_ORIGINTYPE_OTHER_SEND),
      NOT_AVAILABLE(DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND);
      
      /**
       * Holds the Define string for the entry, for example "eDT" for EDT, and not the enum name.
       */
      private final String classname;
      
      private OriginType(String classname){
          this.classname = classname;
      }
      
      public String classname(){
          return this.classname;
      }
      
      /**
       * Linear, case-sensitive scan over all entries: "Derived" and "DERIVED" return true,
       * "derived" returns false, and null returns false because String.equals(null) is false.
       */
      public static boolean isMember(String newclass){
          for(OriginType obsclass : values()){
              if(obsclass.classname.equals(newclass)){
                  return true;
              }
          }
          return false;
      }
  };
  
  /**
   * Get all XmlDataTypes from Define specification
   */
  public static Set<String> getDefineXmlDataTypes()
  {
      // Collects the eleven data type strings listed for XmlDataType.
      return CollectionUtils.asSet(Arrays.asList(DEFINE_XMLDATATYPE_TEXT,
              DEFINE_XMLDATATYPE_INTEGER,
              DEFINE_XMLDATATYPE_FLOAT,
              DEFINE_XMLDATATYPE_DATETIME,
              DEFINE_XMLDATATYPE_DATE,
              DEFINE_XMLDATATYPE_TIME,
              DEFINE_XMLDATATYPE_PARTIALDATE,
              DEFINE_XMLDATATYPE_PARTIALTIME,
              DEFINE_XMLDATATYPE_PARTIALDATETIME,
              DEFINE_XMLDATATYPE_INCOMPLETEDATETIME,
              DEFINE_XMLDATATYPE_DURATIONDATETIME
                  ));
  }
  
  /**
   * Define XmlDataTypes
   */
  public static enum XmlDataType {
      TEXT(DEFINE_XMLDATATYPE_TEXT),
      INTEGER(DEFINE_XMLDATATYPE_INTEGER),
      FLOAT(DEFINE_XMLDATATYPE_FLOAT),
      DATETIME(DEFINE_XMLDATATYPE_DATETIME),
      DATE(DEFINE_XMLDATATYPE_DATE),
      TIME(DEFINE_XMLDATATYPE_TIME),
      PARTIALDATE(DEFINE_XMLDATATYPE_PARTIALDATE),
      PARTIALTIME(DEFINE_XMLDATATYPE_PARTIALTIME),
      PARTIALDATETIME(DEFINE_XMLDATATYPE_PARTIALDATETIME),
      INCOMPLETEDATETIME(DEFINE_XMLDATATYPE_INCOMPLETEDATETIME),
      DURATIONDATETIME(DEFINE_XMLDATATYPE_DURATIONDATETIME);
      
      private final String classname;
      
      private XmlDataType(String classname){
          this.classname = classname;
      }
      
      public String classname(){
          return this.classname;
      }
      
      /**
       * Works like OriginType.isMember: exact equals against each classname, so "partialdate" is
       * rejected and null gives false.
       */
      public static boolean isMember(String newclass){
          for(XmlDataType obsclass : values()){
              if(obsclass.classname.equals(newclass)){
                  return true;
              }
          }
          return false;
      }     
  };  
  
  /**
   * Types of VLM sections.
   */
   public static enum VLMType {
  	  /**
  	   * Only two kinds, character and numeric; unlike OriginType, these carry no string value.
  	   */
  	  DEFINE_TYPE_CHARACTER,  
      DEFINE_TYPE_NUMERIC
      }

   /**
    * Submission data type values.
    */
   public static enum TabulationTypeValues {
       /**
        * The enum names themselves are the submission values, so the case of Char and Num is
        * significant.
        */
       Char,
       Num
   }
   
   public static Set<String> getSubmissionDataTypes()
   {
       // Builds a new HashSet on every call from the enum names, giving {"Char", "Num"}, so a
       // caller may change the set without affecting later calls.
       Set<String> types = new HashSet<String>();
       for (TabulationTypeValues type : TabulationTypeValues.values())
       {
           types.add(type.name());
       }
       return types;
   }

    /**
     * Blocks instantiation; every member is static.
     */
    private ClinicalConstants()
    {
    }    

    public static Set<String> getComputationalMethodTypeValues()
    {
        // Collects the four method type strings in one set on each call.
        return CollectionUtils.asSet(Arrays.asList(COMP_METHOD_TYPE_COMPUTATION,
                COMP_METHOD_TYPE_IMPUTATION,
                COMP_METHOD_TYPE_TRANSPOSE,
                COMP_METHOD_TYPE_OTHER));

    }
	
}
