/*
 * Holds fixed strings shared by dictionary code: group names, display labels for dictionary, code
 * list and term attributes, lower-case dataset column names for the same attributes, Yes/No
 * values, an export sort specification and an enum of dictionary actions. The class only holds
 * static members, so nothing here carries state or needs a call order.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

/**
 * DictionaryService Constants
 * 
 */
public final class DictionaryServiceConstants {
	
	/**
	 * The private constructor, together with the final class, means the class cannot be
	 * instantiated or subclassed; members are reached statically.
	 */
	private DictionaryServiceConstants() {
	}

	public static final String SDTMGROUP = "SDTM";
	public static final String SENDGROUP = "SEND";
	public static final String ADAMGROUP = "ADAM";
	
	/*
	 * Models
	 */
	public static final String DICTIONARY_NAME = "Name";
	/**
	 * Labels can share text across levels: DICTIONARY_NAME and CODELIST_NAME are both "Name",
	 * CODELIST_CODE and TERM_CODE are both "Code", so a label value alone does not tell which
	 * level it belongs to.
	 */
	public static final String DICTIONARY_DESCRIPTION = "Description";
	public static final String DICTIONARY_STANDARD = "Standard";
	public static final String DICTIONARY_RELEASEDATE = "Release Date";
	public static final String DICTIONARY_SOURCE = "Source";
	public static final String DICTIONARY_SOURCEVERSION = "Source version";
	public static final String CODELIST_NAME = "Name";
	public static final String CODELIST_DESCRIPTION = "Description";
	public static final String CODELIST_SHORTNAME = "Short Name";
	public static final String CODELIST_PREFERREDTERM = "Preferred Term";
	public static final String CODELIST_SASFORMATNAME = "SAS Format Name";
	public static final String CODELIST_CODE = "Code";  
	public static final String CODELIST_DATATYPE = "Data Type";  
	/**
	 * The can-subset flag is shown under the label "Reducible in Study", not a name built from the
	 * constant.
	 */
	public static final String CODELIST_CANSUBSET = "Reducible in Study";
	public static final String CODELIST_CANEXTEND = "Extensible";
	public static final String CODELIST_CANEXTENDSTUDY = "Extensible in Study";
	public static final String CODELIST_SOURCE_DICTIONARY_NAME = "Dictionary Name"; 
	
	/*
	 * Terms
	 */
	public static final String TERM_CODEDVALUE = "Coded Value";
	public static final String TERM_DECODEDVALUE = "Decoded Value";	
	public static final String TERM_CODE = "Code";
	public static final String TERM_PREFERREDTERM = "Preferred Term";
	public static final String TERM_DEFINITION = "Definition";
	public static final String TERM_SYNONYMS = "Synonyms";
	public static final String TERM_DISPLAYORDER = "Display Order";
	public static final String TERM_RANKORDER = "Rank Order";
	public static final String TERM_EXTENSION = "Extension";	
	
	/*
	 * Dataset
	 */	
	public static final String DS_DICTIONARY_NAME = "name";
	/**
	 * Dataset column names are lower-case and differ from the display labels above, e.g.
	 * "releasedate" versus "Release Date", so the two sets cannot be swapped for each other.
	 */
	public static final String DS_DICTIONARY_DESCRIPTION = "description";
	public static final String DS_DICTIONARY_SOURCE = "source";
	public static final String DS_DICTIONARY_SOURCE_VERSION = "sourceversion";
	public static final String DS_DICTIONARY_STANDARD = "standard";
	public static final String DS_DICTIONARY_RELEASEDATE = "releasedate";
	
	//Codelist
	public static final String DS_CODELIST_CODE = "codelist_code";
	public static final String DS_CODELIST_NAME = "codelist_name";
	public static final String DS_CODELIST_DESCRIPTION = "codelist_description";
	public static final String DS_CODELIST_SHORTNAME = "codelist_shortname";
	public static final String DS_CODELIST_EXTENSIBLE = "codelist_extensible";
	public static final String DS_CODELIST_EXTENSIBLE_STUDY = "codelist_extensible_study";
	public static final String DS_CODELIST_SUBSETTABLE = "codelist_subsettable";
	public static final String DS_CODELIST_DATATYPE = "codelist_datatype";
	public static final String DS_CODELIST_SASFORMATNAME = "codelist_SASformatname";
	public static final String DS_CODELIST_PREFERREDTERM = "codelist_preferred_term";
	/**
	 * This column name, "codelist_production_dictionary", does not follow the constant's own name,
	 * unlike its neighbours.
	 */
	public static final String DS_CODELIST_SOURCE_DICTIONARY_NAME = "codelist_production_dictionary";
	
	//Term
	public static final String DS_TERM_CODE = "code";
	public static final String DS_TERM_CODEDVALUE = "coded_value";
	public static final String DS_TERM_DEFINITION = "definition";
	/**
	 * A numeric column kept beside the character "coded_value" column for the same term value.
	 */
	public static final String DS_TERM_CODEDVALUE_NUMERIC = "coded_value_num";
	public static final String DS_TERM_DECODEDVALUE = "decoded_value";
	public static final String DS_TERM_PREFERREDTERM = "preferred_term";
	public static final String DS_TERM_SYNONYMS = "synonyms";
	public static final String DS_TERM_ORDER = "order_number";
	public static final String DS_TERM_RANK = "rank";	
	public static final String DS_TERM_EXTENDED = "extended";
	
	public static final String YES = "Yes";
	public static final String NO = "No";

	/**
	 * A space-separated list of two column names whose text equals DS_CODELIST_SHORTNAME and
	 * DS_TERM_CODEDVALUE; it is a literal, so renaming those constants does not update it.
	 */
	public static final String DICTIONARY_EXPORT_SORT = "codelist_shortname coded_value";
	
	/**
	 * Four action kinds, declared in the order IMPORT, SETSTATE, CHECKIN, UPDATE.
	 */
	public enum DictionaryActions {IMPORT, SETSTATE, CHECKIN, UPDATE}
}
