/*
 * Holds the shared names and limits used by the clinical standards client. These cover standard
 * identifiers and groups, spreadsheet header texts, attribute and column names, and length bounds.
 * Enums list the allowed actions, replace modes, table kinds, required domains and
 * observation-class display names. Every member is static and immutable, so callers read values
 * directly without setup or call order. TabulationClassValues.isMember is the only logic: it
 * checks a class name against the enum's display names.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

public final class StandardsServiceConstants {
	/**
	 * A private constructor on a final class keeps this a holder of static values that is never
	 * instantiated or subclassed.
	 */
	private StandardsServiceConstants() {};
	
	public static final String SDTMSTANDARD = "CDISC-SDTM";
	public static final String SENDSTANDARD = "CDISC-SEND";
	public static final String SDTMGROUP = "SDTM";
	public static final String SENDGROUP = "SEND";
	/**
	 * Built by concatenation, so its value is "SDTM,SEND,ADaM"; renaming either group constant
	 * changes this list too.
	 */
	public static final String IMPORTTYPES = SDTMGROUP +","+SENDGROUP+",ADaM";
	/**
	 * Length bounds: attribute string values range from 0 to 2500 and attribute names go up to
	 * 255.
	 */
	public static final int MIN_LENGTH_STANDARD_ATTRIBUTE_STRING_VALUE = 0;
	public static final int MAX_LENGTH_STANDARD_ATTRIBUTE_STRING_VALUE = 2500;
	public static final int MAX_LENGTH_STANDARD_ATTRIBUTE_NAME_VALUE = 255;
	
	public static final String XLORDER = "Seq. For Order";
	public static final String XLOBSCLASS = "Observation Class";
	public static final String XLDOMAINPREFIX = "Domain Prefix";
	public static final String XLCOLUMNNAME = "Variable Name";
	public static final String XLCOLUMNLABEL = "Variable Label";
	public static final String XLCOLUMNTYPE = "Type";
	public static final String XLCOLUMNTERMS = "Controlled Terms, Codelist or Format";
	public static final String XLCOLUMNROLE = "Role";
	/**
	 * This header text has an embedded line break between its two parts, so equal text must
	 * contain the same break.
	 */
	public static final String XLCOLUMNNOTES = "CDISC Notes (for domains)\nDescription (for General Classes)";
	public static final String XLCOLUMNCORE = "Core";
	
	
	/**
	 * All four name-column constants share the value "NAME"; only the prefix tells which kind of
	 * table each is meant for.
	 */
	public static final String RTAB_COL_NAME = "NAME";
	public static final String RCOL_COL_NAME = "NAME";
	public static final String CTAB_COL_NAME = "NAME";
	public static final String CCOL_COL_NAME = "NAME";
	
	public static final String TABLEDOMAIN = "Domain";
	public static final String TABLEDESCRIPTION = "Domain Description";
	/**
	 * DESCRIPTION and COLDESCRIPTION are both "Description", TABLEDESCRIPTION and
	 * DOMAIN_DESCRIPTION are both "Domain Description", and TABLECOMMENT and COLCOMMENT are both
	 * "Comment"; changing one leaves its twin as it was.
	 */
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
	
	
	public static final String COLNAME = "Column Name";
	public static final String COLCLASSCOLUMN = "Class Column";
	public static final String COLDESCRIPTION = "Description";
	public static final String ORDER = "Order";
	public static final String COLTYPE = "Submission Data Type";
	public static final String COLLENGTH = "SAS Length";
	public static final String DISPLAYFORMAT = "Display Format";
	public static final String XMLDATATYPE = "XML Data Type";
	/**
	 * Same value as XLCOLUMNCORE, "Core", so both constants name the same text.
	 */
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
	
	
	/* Column Template related values */
	public static final String SIGDIGITS = "Significant Digits";
	public static final String KEYSEQ  ="Key Sequence";
	
	
	public enum StandardsActions {
		IMPORT, COPY, SETSTATE, UPDATE, CHECKIN
	};
	
	public enum ReplaceActions {
		REPLACE, REPLACEADDNEW
	};	
	
	public enum TableType {
		TABLETEMPLATE, COLUMNGROUP, TABLE
	};
	
	public enum TabulationRequiredDomains {
		DM, TS
	};
	
	/**
	 * Each constant carries a display name with spaces or hyphens, such as "Findings
	 * About-General", which differs from its name().
	 */
	public enum TabulationClassValues {
		ALL_CLASSES("All Classes"), 
		ASSOCIATED_PERSONS("Associated Persons"), 
		EVENTS("Events"), 
		EVENTS_GENERAL("Events-General"), 
		FINDINGS("Findings"), 
		FINDINGS_GENERAL("Findings-General"), 
		FINDINGS_ABOUT("Findings About"),
		FINDINGS_ABOUT_GENERAL("Findings About-General"), 
		INTERVENTIONS("Interventions"), 
		INTERVENTIONS_GENERAL("Interventions-General"),
		RELATIONSHIP("Relationship"), 
		SPECIAL_PURPOSE("Special-Purpose"), 
		TRIAL_DESIGN("Trial Design"); 
		
		private final String classname;
		
		private TabulationClassValues(String classname) {
			this.classname = classname;
		}
		
		public String classname() {
			return classname;
		}
		
		/**
		 * Scans every constant and compares the display name exactly and case-sensitively:
		 * "Findings About" returns true, while "FINDINGS_ABOUT" or "findings about" return false.
		 * A null argument returns false because String.equals(null) is false.
		 */
		public static boolean isMember(String newclass) {
			for (TabulationClassValues obsclass : values()){
				if (obsclass.classname.equals(newclass)) return true;			
			}
			return false;
		}
	};
	
	
	/*
	 * Columns which allow multi-line values
	 */
	public static final String MULTILINE_COLUMNS[] = {TABLEREFCOMMENT, COLREFCOMMENT, COMPMETHOD};

	/*
	 * Names and suffixes that identify the kind of table a column comes from
	 */
	public static final String REFTABLENAME = "reftab";
	public static final String REFCOLUMNNAME = "refcol";
	public static final String CLASSTABLENAME = "classtab";
	public static final String CLASSCOLUMNNAME = "classcol";

	/**
	 * Each suffix is an underscore plus a short form of the matching name above; for example
	 * "refcol" pairs with "_rcol" and "classtab" with "_ctab".
	 */
	public static final String REFTABLENAME_SUFFIX = "_rtab";
	public static final String REFCOLUMNNAME_SUFFIX = "_rcol";
	public static final String CLASSTABLENAME_SUFFIX = "_ctab";
	public static final String CLASSCOLUMNNAME_SUFFIX = "_ccol";

	/**
	 * The column name and its label form a pair, "COLUMNGROUPNAME" and "Column group name".
	 */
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
	
	/**
	 * The value is lowercase, unlike capitalised attribute names such as ORIGIN ("Origin Type").
	 */
	public static final String ORIGIN_VALUE_DERIVED = "derived";
}
