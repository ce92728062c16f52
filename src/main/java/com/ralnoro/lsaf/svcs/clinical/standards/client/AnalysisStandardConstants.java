/*
 * Holds the fixed strings for analysis (ADaM) standards: labels of the spreadsheet columns read on
 * import, names of the table and column attributes kept in the repository, short name stems with
 * matching suffixes, and an enum of required domains. Every member is static, so callers read them
 * through the class name and no state is shared.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

/**
 * Constants for analysis (ADaM) standards, mainly attribute and column labels.
 */
public final class AnalysisStandardConstants {

    /**
     * The value "ADaM" identifies the base standard type for this family of standards.
     */
    public static final String BASE_STANDARD_TYPE = "ADaM";

//------------------------------------------------------------------------------------------------------------//
//    Excel Spreadsheet column labels
//------------------------------------------------------------------------------------------------------------//

    // Excel Import Columns
    public static final String XLDATASTRUCTURE = "Data Structure Name";
    public static final String XLDATASETNAME = "Dataset Name";
    /**
     * Same text as VARIABLEGROUP below, so a spreadsheet label and a repository attribute can
     * coincide; changing one does not change the other.
     */
    public static final String XLVARIABLEGROUP = "Variable Group";

    /**
     * The spreadsheet says "Variable Name" while the repository attribute COLNAME says "Column
     * Name", so the two label sets differ for the same column.
     */
    public static final String XLCOLUMNNAME = "Variable Name";
    public static final String XLCOLUMNLABEL = "Variable Label";
    public static final String XLCOLUMNTYPE = "Type";
    public static final String XLCOLUMNTERMS = "Codelist/Controlled Terms";
    /**
     * Same text as CORE in the column attributes; both are "Core".
     */
    public static final String XLCOLUMNCORE = "Core";
    public static final String XLCOLUMNNOTES = "CDISC Notes";

//------------------------------------------------------------------------------------------------------------//
//    Repository Columns
//------------------------------------------------------------------------------------------------------------//

    // Table Attributes
    public static final String TABLENAME = "Table";
    public static final String TABLEDESCRIPTION = "Table Description";
    public static final String TABLECLASS = "Class";
    public static final String VARIABLEGROUP = "Variable Group";
    public static final String ARCHIVEPATH = "Archive Path";
    public static final String ARCHIVETITLE = "Archive Title";
    public static final String STRUCTURE = "Structure";
    public static final String PURPOSE = "Purpose";
    public static final String TABLEREFCOMMENT = "Table Reference Note";
	public static final String SOURCE_DATE_PUBLISHED = "Source Date Published";
	
	public static final String TABLESTATE = "Source Status";

    // Column Attributes
    public static final String COLNAME = "Column Name";
    public static final String COLDESCRIPTION = "Description";
    public static final String ORDER = "Order";
    public static final String COLTYPE = "Submission Data Type";
    public static final String COLLENGTH = "SAS Length";
    public static final String DISPLAYFORMAT = "Display Format";
    public static final String XMLDATATYPE = "XML Data Type";
    public static final String CORE = "Core";
    public static final String ORIGIN = "Origin Type";
    public static final String CODELIST = "Code List Reference";
    public static final String COMPMETHOD = "Computational Method";
    public static final String COLREFCOMMENT = "Column Reference Note";
    public static final String COLCOMMENT = "Comment";
    public static final String SIGDIGITS = "Significant Digits";
	public static final String KEYSEQ = "Key Sequence";

	/**
	 * Four short name stems; each has a suffix constant below with the same prefix, and every
	 * suffix starts with an underscore.
	 */
	public static final String REFTABLENAME = "reftab";
    public static final String REFCOLUMNNAME = "refcol";
    public static final String CLASSTABLENAME = "classtab";
    public static final String CLASSCOLUMNNAME = "classcol";
    public static final String REFTABLENAME_SUFFIX = "_rtab";
    public static final String REFCOLUMNNAME_SUFFIX = "_rcol";
    public static final String CLASSTABLENAME_SUFFIX = "_ctab";
    public static final String CLASSCOLUMNNAME_SUFFIX = "_ccol";

    /**
     * Has a single constant, ADSL, so iterating its values yields exactly one required domain.
     */
    public static enum AnalysisRequiredDomains {
        ADSL;
    }
    
    /**
     * Private and paired with the final class, so neither instances nor subclasses can be made.
     */
    private AnalysisStandardConstants() {
        // Constants should not be instantiated
    }
}
