/*
 * Holds shared string constants, enums and value sets for clinical metadata: display labels, SAS
 * column and sort-variable names, Define-XML origin types and data types, and computational method
 * types. The set-returning getters wrap fixed lists of these string constants through
 * CollectionUtils.asSet. The OriginType and XmlDataType enums repeat the same strings and offer
 * isMember checks against them, so a value added in one place must also be added in the other to
 * keep both views in step. SourceLocation and UpdateAction serve as field types in the
 * batch-create and update-from-file descriptors, and the class itself has no state and cannot be
 * instantiated.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * collection of constants
 *
 *
 */
public final class ClinicalConstants {

	/**
	 * Two-character separator for audit detail names; a name part that itself contains "::" would
	 * make the joined name ambiguous to split.
	 */
	public static final String AUDIT_DETAIL_NAME_DELIMITER = "::";
	
	public static final String STUDY_TYPE_LABEL = "Study";

	/**
	 * Lower-case form of STUDY_TYPE_LABEL; the pair has to be edited together if the label text
	 * changes.
	 */
	public static final String STUDY_TYPE_LABEL_LOWER = "study";
	
	public static final String DEFINE_FILE_LABEL = "define file";

	public static final String VALIDATION_REPORT_LABEL = "validation report";
	
	public static final String STANDARD_TYPE_LABEL = "Standard";

	public static final String DICTIONARY_TYPE_LABEL = "Dictionary";

    public static final String SUPPORTING_DOCUMENT_TYPE_NAME = "Supporting Document";

    /**
     * VLM_TYPE_NAME_LOWER and STUDY_VLM_TYPE_NAME_LOWER below are the lower-case forms of this
     * name and the study variant, and must change with them.
     */
    public static final String VLM_TYPE_NAME = "Value Level Metadata";

	public static final String VLM_TYPE_NAME_LOWER = "value level metadata";

    public static final String STUDY_VLM_TYPE_NAME = "Study Value Level Metadata";

	public static final String STUDY_VLM_TYPE_NAME_LOWER = "study value level metadata";

	public static final String STUDY_TLF_TYPE_NAME = "Study TLF";
	
	public static final String STUDY_TLF_TYPE_NAME_LOWER = "study TLF";

	public static final String COLUMN_TYPE_NAME_LOWER = "column metadata";

	public static final String EXTERNAL_DICTIONARY_TYPE_NAME = "External Dictionaries";

    public static final String STANDARD_TYPE_ANALYSIS_NAME = "Analysis";  
    
    public static final String STUDY_UPDATE = "Study Update";
    
    public static final String COMPARISON_REPORT = "Comparison";
    
    public static final String IMPACT_ANALYSIS_REPORT = "Impact Analysis";
    
    public static final String ADHERENCE_REPORT = "Adherence";
    
    /**
     * Column name of the table name 
     */
    public static final String SAS_TABLE_COLUMN_NAME = "TABLENAME";
  
    /**
     * Column label of the table name
     */
    public static final String SAS_TABLE_COLUMN_LABEL = "Table name";

    /**
     * Column name of the column group variable - used in referential columns
     */
    public static final String SAS_TABLE_COLUMN_GROUP_NAME = "COLUMNGROUPNAME";

    /**
     * The Table name attribute of a column
     */
    public static final String COLUMN_ATTRIBUTE_TABLE_NAME = "tablename";
    
    /**
     * Name of the model's attribute name 
     */
    public static final String MODEL_NAME_ATTRIBUTE_NAME = "Name";
    		
    /**
     * Name of the table's name variable
     */
    public static final String TABLE_NAME_SAS_NAME = "NAME";

    /**
     * Name of the column's name variable
     */
    public static final String COLUMN_NAME_SAS_NAME = "NAME";
        
    /**
     * Name of the order variable for columns in Classes and Referential columns
     */
    public static final String COLUMN_ORDER_NAME = "ORDER";

    /**
     * The sort variables for the table list
     */
    public static final String TABLES_SORT_COLUMNS = "NAME";

    /**
     * The sort variables for the table columns list
     */
    public static final String TABLE_COLUMNS_SORT_COLUMNS = SAS_TABLE_COLUMN_NAME + " NAME";

    /**
     * The sort variables for Referential Columns variables list
     */
    public static final String REFCOL_SORT_VARIABLES = "TABLENAME ORDER NAME";
    

    /**
     * The sort variables for columns in Class and Referential
     */
    public static final String CLASSCOL_TABLECOL_SORT_VARIABLES = "COLUMNGROUPNAME ORDER NAME";
    
    /**
     * Define/Define-XML Origin types
     */
    public static final String DEFINE_ORIGINTYPE_CRF = "CRF";    
    /**
     * These mixed-case origin types are repeated, with the same spelling, in OriginType and in
     * getDefineOriginTypes.
     */
    public static final String DEFINE_ORIGINTYPE_DERIVED = "Derived";    
    public static final String DEFINE_ORIGINTYPE_ASSIGNED = "Assigned";    
    public static final String DEFINE_ORIGINTYPE_PROTOCOL = "Protocol";    
    public static final String DEFINE_ORIGINTYPE_EDT = "eDT";    
    public static final String DEFINE_ORIGINTYPE_PREDECESSOR = "Predecessor";    
    
    /**
     * Upper-case origin types; "DERIVED" here differs from "Derived" above only by case, and
     * because the membership checks use String.equals, both spellings count as distinct valid
     * values.
     */
    public static final String DEFINE_ORIGINTYPE_COLLECTED_SEND = "COLLECTED";    
    public static final String DEFINE_ORIGINTYPE_DERIVED_SEND = "DERIVED";    
    public static final String DEFINE_ORIGINTYPE_OTHER_SEND = "OTHER";      
    public static final String DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND = "NOT AVAILABLE";      

    /**
     * Define XML Datatypes
     */
    public static final String DEFINE_XMLDATATYPE_TEXT = "text";
    /**
     * Each data type string must match one XmlDataType classname and one entry of
     * getDefineXmlDataTypes, including the exact camel case of the partial, incomplete and
     * duration types.
     */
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
     * Name of the entity's attribute 
     */
    public static final String ENTITY_NAME_ATTRIBUTE_NAME = "Name";    
    
    /**
     *  Computational Method Types 
     */
    public static final String COMP_METHOD_TYPE_COMPUTATION= "Computation";  
    /**
     * Returned together by getComputationalMethodTypeValues; no enum mirrors these, so that set is
     * their only membership list here.
     */
    public static final String COMP_METHOD_TYPE_IMPUTATION = "Imputation";
    public static final String COMP_METHOD_TYPE_TRANSPOSE = "Transpose";
    public static final String COMP_METHOD_TYPE_OTHER = "Other";
    
    
    /**
     * 
     * The possible update actions
     *
     */
 	public static enum UpdateAction {
 		/**
 		 * Each id equals the constant's own name, so getId() gives the same text as name(), while
 		 * displayName holds the spaced label.
 		 */
 		REPLACE("REPLACE", "Replace"),
 		ADD_NEW("ADD_NEW", "Add New"),
 		UPDATE("UPDATE", "Update");

 		private final String id;
 		private final String displayName;

 		private UpdateAction(String id, String name) {
 			this.id = id;
 			this.displayName = name;
 		}

 		/**
 		 * @return the displayName
 		 */
 		public String getName() {
 			// Returns the display label, not Enum.name(): ADD_NEW.getName() gives "Add New" while
 			// ADD_NEW.name() gives "ADD_NEW".
 			return displayName;
 		}

 		/**
 		 * @return the id
 		 */
 		public String getId() {
 			return id;
 		}
 	}
     
 	/**
 	 * 
 	 * The possible source locations of files
 	 *
 	 */
    public static enum SourceLocation {
    	/**
    	 * BatchFileCreateInfo and UpdateFromFileInfo store this as a field, and
    	 * BatchFileCreateInfo leaves it null when built from a path alone.
    	 */
    	WORKSPACE,
    	REPOSITORY
    }
  
    /**
     * The constants use mixed-case names, so name() yields "Dictionary", "Standard", "Study" and
     * "Model".
     */
    public static enum ReportObject {
    	Dictionary,
    	Standard,
    	Study,
    	Model
    }
    
    public static enum StudyMetadataSourceType {
        /**
         * As in UpdateAction, id repeats the constant name and getName returns the label: DATASET
         * gives "DATASET" and "SAS Data Set".
         */
        DEFINEXML("DEFINEXML", "Define-XML"),
        DATASET("DATASET", "SAS Data Set");

        private final String id;
        private final String displayName;

        private StudyMetadataSourceType(String id, String name) {
            this.id = id;
            this.displayName = name;
        }

        /**
         * @return the displayName
         */
        public String getName() {
            return displayName;
        }

        /**
         * @return the id
         */
        public String getId() {
            return id;
        }
    }

    
    /**
     * Define origin type
     */
	public static final Set<String> getDefineOriginTypes() {
		
		// Passes the ten origin-type strings, in OriginType's declaration order, to
		// CollectionUtils.asSet; Arrays.asList builds a new list from the constants on each call.
		return CollectionUtils.asSet(Arrays.asList(
			DEFINE_ORIGINTYPE_CRF,
	    		DEFINE_ORIGINTYPE_DERIVED,
	    		DEFINE_ORIGINTYPE_ASSIGNED ,
	    		DEFINE_ORIGINTYPE_PROTOCOL,
	    		DEFINE_ORIGINTYPE_EDT ,
	    		DEFINE_ORIGINTYPE_PREDECESSOR,
	    		DEFINE_ORIGINTYPE_COLLECTED_SEND,
    		    	DEFINE_ORIGINTYPE_DERIVED_SEND,
    		    	DEFINE_ORIGINTYPE_OTHER_SEND,  		    	
    		    	DEFINE_ORIGINTYPE_NOT_AVAILABLE_SEND  		    	    		
		));
	}
	
 	/**
 	 * Each classname must equal one DEFINE_ORIGINTYPE constant; DERIVED_SEND and NOT_AVAILABLE are
 	 * constants whose names differ from their strings.
 	 */
 	public static enum OriginType {
	    CRF("CRF"),
      DERIVED("Derived"),
      ASSIGNED("Assigned"),
      PROTOCOL("Protocol"),
      EDT("eDT"),
      PREDECESSOR("Predecessor"),
      COLLECTED("COLLECTED"),
      DERIVED_SEND("DERIVED"),
      OTHER("OTHER"),      
      NOT_AVAILABLE   ("NOT AVAILABLE")           
  ;
	
    private final String classname;
    
    OriginType(final String classname) {
        this.classname = classname;
    }
    
    public String classname() {
        return this.classname;
    }
   
    
    /**
     * Compares classname with String.equals across all constants, so matching is case-sensitive
     * and null gives false: "Derived" matches DERIVED, "DERIVED" matches DERIVED_SEND, and
     * "derived" matches nothing.
     */
    public static boolean isMember (String newclass) {
    		// values() returns a fresh copy of the constants array, so each check allocates one
    		// small array.
    		OriginType[] allClasses = OriginType.values();
    		for (OriginType obsclass : allClasses) {
    			if (obsclass.classname.equals(newclass))
    				return true;
    		}    		
    		return false;
    }    
    
}
    
    
    /**
     * Define datatypes
     */
	public static final Set<String> getDefineXmlDataTypes() {
		
		// Passes the eleven Define-XML data type strings, in XmlDataType's order, to
		// CollectionUtils.asSet.
		return CollectionUtils.asSet(Arrays.asList(
			DEFINE_XMLDATATYPE_TEXT,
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
    
 	public static enum XmlDataType {
 		TEXT("text"),
 		INTEGER("integer"),
 		FLOAT("float"),
 		DATETIME("datetime"),
 		DATE("date"),
 		TIME("time"),
 		PARTIALDATE("partialDate"),
 		PARTIALTIME("partialTime"),
 		PARTIALDATETIME("partialDatetime"),
 		INCOMPLETEDATETIME("incompleteDatetime"),
 		DURATIONDATETIME("durationDatetime")

 	;
 	
		private final String classname;

		XmlDataType(final String classname) {
			this.classname = classname;
		}

		public String classname() {
			return this.classname;
		}


		/**
		 * Same case-sensitive scan as OriginType.isMember: "partialDate" is a member, while
		 * "partialdate" and null are not.
		 */
		public static boolean isMember(String newclass) {
			XmlDataType[] allClasses = XmlDataType.values();
			for (XmlDataType obsclass : allClasses) {
				if (obsclass.classname.equals(newclass))
					return true;
			}
			return false;
		}
 	}
	
 	/**
 	 * Unlike the enums above, these constants have no string field, so name() is their only text.
 	 */
 	public static enum VLMType {
 	    DEFINE_TYPE_CHARACTER,
 	    DEFINE_TYPE_NUMERIC
 	}
    
    /**
     * Submission data types
     */
	public static final Set<String> getSubmissionDataTypes() {
		
	    // Builds a new mutable HashSet from the constant names, giving {"Char", "Num"}; renaming a
	    // TabulationTypeValues constant changes this set.
	    Set<String> types = new HashSet<String>();
	    for (TabulationTypeValues type : TabulationTypeValues.values()) {
	        
	        types.add(type.name());
	    }
	
	    return types; 
	}
	
	/**
	 * The constant names themselves become the values of getSubmissionDataTypes, so their exact
	 * spelling matters.
	 */
	public static enum TabulationTypeValues {
        Char,
        Num
	    ;
	}
	
	

	/**
	 * A private constructor means the class cannot be instantiated from outside; it only holds
	 * static members.
	 */
	private ClinicalConstants() {
		super();
	}
	
	/**
	 * Computational Method Types
	 *
	 */
	public static final Set<String> getComputationalMethodTypeValues() {
		// Passes the four method types, in declaration order, to CollectionUtils.asSet.
		return CollectionUtils.asSet(Arrays.asList(
			COMP_METHOD_TYPE_COMPUTATION,
			COMP_METHOD_TYPE_IMPUTATION,
			COMP_METHOD_TYPE_TRANSPOSE,
			COMP_METHOD_TYPE_OTHER
		));
	}

	/**
     * Value of the Mandatory variable
     * @return List of possible value for Mandatory variable
     */
    public static final Set<String> getMandatoryValues() {
        // The two Mandatory values are literals here rather than named constants, so this line is
        // the only place that defines them.
        return CollectionUtils.asSet(Arrays.asList("Yes", "No"));
    }

	
	/**
	 * The maximum name length of the table name variable in sas
	 */
	public static final long TABLE_NAME_SAS_MAX_LENGTH = 32;
	
	/**
	 * The maximum depth of the tree structure for a model
	 */
	public static final int MAX_SECTION_TREE_DEPTH = 10;
	

	
	
}
