package com.ralnoro.lsaf.svcs.clinical.standards.client;

/**
 * Names, labels, limits and enums shared by the standards service.
 */
public final class StandardsServiceConstants {
	
	// a list of the importable base standards available for registration
	public static final String SDTMSTANDARD = "CDISC-SDTM";
	public static final String SENDSTANDARD = "CDISC-SEND";
	// group names of the importable base standards
	public static final String SDTMGROUP = "SDTM";
	public static final String SENDGROUP = "SEND";
    // a comma separated list of the importable base standards
	public static final String IMPORTTYPES = "SDTM,SEND,ADaM";
	
	// Minimum and Maximum length of the value of a String value in a Standard Attribute
	public static final int MIN_LENGTH_STANDARD_ATTRIBUTE_STRING_VALUE = 0;	
	public static final int MAX_LENGTH_STANDARD_ATTRIBUTE_STRING_VALUE = 2500;

	public static final int MAX_LENGTH_STANDARD_ATTRIBUTE_NAME_VALUE = 255;	
	
	// the super set of column names in (CDISC-)SDTM spreadsheets including SEND
	public static final String XLORDER = "Seq. For Order";
	public static final String XLOBSCLASS = "Observation Class";
	public static final String XLDOMAINPREFIX = "Domain Prefix";
	
	public static final String XLCOLUMNNAME = "Variable Name";
	public static final String XLCOLUMNLABEL = "Variable Label";
	public static final String XLCOLUMNTYPE = "Type";
	public static final String XLCOLUMNTERMS = "Controlled Terms, Codelist or Format";
	public static final String XLCOLUMNROLE = "Role";
	/**
	 * The header holds an embedded newline, so it spans two lines of text.
	 */
	public static final String XLCOLUMNNOTES = "CDISC Notes (for domains)\nDescription (for General Classes)"; 
	public static final String XLCOLUMNCORE = "Core";

	
	// the column names of the mandatory columns for a reference table import (including SEND)
	public static final String RTAB_COL_NAME = "NAME";
	public static final String RCOL_COL_NAME = "NAME";

	
	// the column names of the mandatory columns for classification tables and columns
	public static final String CTAB_COL_NAME = "NAME";
	public static final String CCOL_COL_NAME = "NAME";
	// table attribute names
	public static final String TABLEDOMAIN = "Domain";
	public static final String TABLEDESCRIPTION = "Domain Description";
	public static final String DESCRIPTION = "Description";
	public static final String TABLECLASS = "Class";
	public static final String ARCHIVEPATH = "Archive Path";
	public static final String ARCHIVETITLE = "Archive Title";
	public static final String STRUCTURE = "Structure";
	public static final String PURPOSE = "Purpose";
	public static final String KEYS = "Keys";
	public static final String TABLEREFCOMMENT = "Table Reference Note";
	public static final String SASDATASETNAME = "Name";
	public static final String REPEATING = "Repeating";
	
	// column attribute names
	public static final String COLNAME = "Column Name";
	public static final String COLCLASSCOLUMN = "Class Column";
	public static final String COLDESCRIPTION = "Description";
	public static final String ORDER = "Order";
	public static final String COLTYPE = "Submission Data Type";
	public static final String COLLENGTH = "SAS Length";
	public static final String DISPLAYFORMAT = "Display Format";
	public static final String XMLDATATYPE = "XML Data Type"; 
	public static final String CORE = "Core"; 
	public static final String MANDATORY = "Mandatory";
	public static final String ORIGIN = "Origin Type";
	public static final String ORIGIN_DESCRIPTION = "Origin Description";
	public static final String ROLE = "Role";
	public static final String CODELIST = "Code List Reference";
	public static final String COMPMETHOD = "Computational Method";
	public static final String COMP_METHOD_TYPE = "Computational Method Type";
	public static final String COLREFCOMMENT = "Column Reference Note";
	public static final String COLCOMMENT = "Comment";
	public static final String SIGDIGITS = "Significant Digits";
	public static final String KEYSEQ = "Key Sequence"; 
	
	
	
	public enum StandardsActions {
		IMPORT,  COPY, SETSTATE, UPDATE, CHECKIN
	}
	
    public enum ReplaceActions {
        REPLACE,  REPLACEADDNEW
    }

	public enum TableType {
		TABLETEMPLATE, COLUMNGROUP, TABLE
	}
	
	/**
	 * The Table domains (tablename) which are required in (CDISC-)SDTM and SEND
	 */
	public enum TabulationRequiredDomains {
		DM, TS
	}
	
	/**
	 * The possible values in the mandatory column Class of a table in  (CDISC-)SDTM and SEND
	 */
	public  enum TabulationClassValues {
		ALL_CLASSES ("All Classes"),
		ASSOCIATED_PERSONS ("Associated Persons"),
		 
		EVENTS ("Events"),
		EVENTS_GENERAL ("Events-General"),
		
		FINDINGS ("Findings"),
		FINDINGS_GENERAL ("Findings-General"),
		
		FINDINGS_ABOUT ("Findings About"),
		FINDINGS_ABOUT_GENERAL ("Findings About-General"),
		
		INTERVENTIONS ("Interventions"),
		INTERVENTIONS_GENERAL ("Interventions-General"),
		
		RELATIONSHIP ("Relationship"),
		SPECIAL_PURPOSE ("Special-Purpose"),
		TRIAL_DESIGN ("Trial Design");

        private final String classname;

        TabulationClassValues(final String classname) { this.classname = classname; }
        public String classname() { return classname; }

        /**
         * Exact, case-sensitive match against the display names, not the enum names. "Findings" is
         * a member, "FINDINGS" is not, and null gives false.
         */
        public static boolean isMember(String newclass) {
        	TabulationClassValues[] allClasses = TabulationClassValues.values();
        	for (  TabulationClassValues obsclass : allClasses ) {
        		if ( obsclass.classname.equals(newclass)) {
        			return true; 
        		}
        	}
        	return false;
        }
    }
		
	/**
	 * The attributes whose values may span multiple lines
	 */
	public static final String[] MULTILINE_COLUMNS = { TABLEREFCOMMENT, COLREFCOMMENT, COMPMETHOD};

	/**
	 * The default names and suffixes of the built-in tables and columns
	 */	
	public static final String REFTABLENAME = "reftab";
	public static final String REFCOLUMNNAME = "refcol";
	public static final String CLASSTABLENAME = "classtab";
	public static final String CLASSCOLUMNNAME = "classcol";
	
	/**
	 * Suffixes appended to names for the built-in reference and classification tables and columns.
	 */
	public static final String REFTABLENAME_SUFFIX = "_rtab";
	public static final String REFCOLUMNNAME_SUFFIX = "_rcol";
	public static final String CLASSTABLENAME_SUFFIX = "_ctab";
	public static final String CLASSCOLUMNNAME_SUFFIX = "_ccol";
	
	// Code column name and label which says to which class a table or column belongs
	public static final String CLASSCOL_TABLECOL_NAME = "COLUMNGROUPNAME";
	public static final String CLASSCOL_TABLECOL_LABEL = "Column group name";
	
	public static final String LABEL = "Label";
	public static final String SASNAME = "SASNAME";
	public static final String DOMAIN_DESCRIPTION = "Domain Description";
	public static final String FORMAL_EXPRESSION = "Formal Expression";
    public static final String FORMAL_EXPRESSION_CONTEXT = "Formal Expression Context";
    
    public static final String TABLECOMMENT = "Comment";
    
    public static final String IS_REFERENCE_DATA = "IsReferenceData";
    
    public static final String CUSTOM_TABLE = "Custom Table";

    public static final String ORIGIN_VALUE_DERIVED = "derived";
	
    // Private constructor because this class only holds constants
    private StandardsServiceConstants() { }
}
