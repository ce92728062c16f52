/*
 * Shared names and sizes for the value level metadata data set: human-readable labels, the
 * lowercase column names used in the data set, a length per column, and a SAS attrib statement
 * assembled from those names and lengths. The required and optional column lists together cover
 * the same twenty-four column names the attrib statement declares. Adding a column therefore means
 * adding its name, its length, an entry in one of the lists and a clause in the statement. Audit
 * action display names are looked up through one message source held by the class.
 */
package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.server.ValueLevelMetadataMessages;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.springframework.context.MessageSource;

public final class ValueLevelMetadataConstants {

	/**
	 * Label strings for the value level metadata attributes; each has a lowercase data set column
	 * counterpart below, for example WHERE_CLAUSE pairs with DS_WHERECLAUSE.
	 */
	public static final String TABLE = "Table";
	public static final String COLUMN = "Column";
	public static final String WHERE_CLAUSE = "Where Clause";
	public static final String WHERE_CLAUSE_COMMENT = "Where Clause Comment";
	public static final String DESCRIPTION = "Description";
	public static final String ORDER = "Order";
	public static final String SUBMISSION_DATA_TYPE = "Submission Data Type";
	public static final String SASLENGTH = "SAS Length";
	public static final String DISPLAY_FORMAT = "Display Format";
	public static final String SIGNIFICANT_DIGITS = "Significant Digits";
	public static final String XMLDATATYPE = "XML Data Type";
	public static final String CODE_LIST_REFERENCE = "Code List Reference";
	public static final String CORE = "Core";
	public static final String ORIGIN_TYPE = "Origin Type";
	public static final String ROLE = "Role";
	public static final String COMP_METHOD = "Computational Method";
	public static final String COMMENT = "Comment";
	public static final String COMP_METHOD_TYPE = "Computational Method Type";
	public static final String ORIGIN_DESC = "Origin Description";
	public static final String KEY_SEQ = "Key Sequence";
	public static final String FORMAL_EXPRESSION= "Formal Expression";
	public static final String FORMAL_EXPRESSION_CONTEXT= "Formal Expression Context";	
	public static final String MANDATORY= "Mandatory";
	public static final String SAS_FIELD_NAME= "SAS Field Name";
	
	// name of dataset columns (for ease)
	public static final String DS_TABLE = "table";
	public static final String DS_COLUMN = "column";
	public static final String DS_WHERECLAUSE = "whereclause";
	public static final String DS_WHERECLAUSECOMMENT = "whereclausecomment";
	public static final String DS_DESCRIPTION = "description";
	public static final String DS_ORDER = "order";
	public static final String DS_SUBMISSION_DATA_TYPE = "submissiondatatype";
	public static final String DS_SAS_LENGTH = "saslength";
	public static final String DS_DISPLAYFORMAT = "displayformat";
	public static final String DS_SIGNIFICANTDIGITS = "significantdigits";
	public static final String DS_XMLDATATYPE = "xmldatatype";
	public static final String DS_CODE_LIST_REF = "codelistreference";
	public static final String DS_CORE = "core";
	public static final String DS_ORIGIN_TYPE = "origintype";
	public static final String DS_ROLE = "role";
	public static final String DS_COMP_METHOD = "compmethod";
	public static final String DS_COMMENT = "comment";
	public static final String DS_COMP_METHOD_TYPE = "compmethodtype";
	public static final String DS_ORIGIN_DESC = "origindesc";
	public static final String DS_KEY_SEQ = "keysequence";
	public static final String DS_FORMAL_EXPRESSION= "formalexpr";
	public static final String DS_FORMAL_EXPRESSION_CONTEXT= "formalexprcontext";
	public static final String DS_MANDATORY= "mandatory";
	public static final String DS_SAS_FIELD_NAME  = "sasfieldname";
		
	/**
	 * Each length is an int product passed to Math.round, which resolves to the float overload and
	 * returns the same whole number, so 16 * 3 yields 48; these values feed the length= parts of
	 * VLM_SAS_ATTRIB_STATEMENT.
	 */
	public static final int DS_TABLE_LENGTH = Math.round(16 * 3);
	public static final int DS_COLUMN_LENGTH = Math.round(16 * 3);
	public static final int DS_WHERECLAUSE_LENGTH = Math.round(1000 * 3);
	public static final int DS_WHERECLAUSECOMMENT_LENGTH = Math.round(1000 * 3);
	public static final int DS_DESCRIPTION_LENGTH = Math.round(100 * 3);
	/**
	 * Order, SAS length, significant digits and key sequence get 8 and are declared without a
	 * dollar sign in the attrib statement, so SAS treats them as numeric; every other column is
	 * declared as character.
	 */
	public static final int DS_ORDER_LENGTH = 8;
	public static final int DS_SUBMISSION_DATA_TYPE_LENGTH = Math.round(16*3);
	public static final int DS_SAS_LENGTH_LENGTH = 8;
	public static final int DS_DISPLAYFORMAT_LENGTH = Math.round(100 * 3);
	public static final int DS_SIGNIFICANTDIGITS_LENGTH = 8;
	public static final int DS_XMLDATATYPE_LENGTH = Math.round(9*3);
	public static final int DS_CODE_LIST_REF_LENGTH = Math.round(64 * 3);
	public static final int DS_CORE_LENGTH = Math.round( 5 * 3 );
	public static final int DS_ORIGIN_TYPE_LENGTH = Math.round( 20 * 3 );
	public static final int DS_ROLE_LENGTH = Math.round(100 * 3);
	public static final int DS_COMP_METHOD_LENGTH = Math.round(1000 * 3);
	public static final int DS_COMMENT_LENGTH = Math.round(1000 * 3);
	public static final int DS_COMP_METHOD_TYPE_LENGTH = Math.round(16*3);
	public static final int DS_ORIGIN_DESC_LENGTH = Math.round(64 * 3);
	public static final int DS_KEY_SEQ_LENGTH = 8;
	public static final int DS_FORMAL_EXPRESSION_LENGTH = Math.round(1000 * 3);
	public static final int DS_FORMAL_EXPRESSION_CONTEXT_LENGTH = Math.round(128 * 3);	
	/**
	 * The only fractional product: 1.5f * 3 is 4.5, and Math.round rounds half up, giving 5.
	 */
	public static final int DS_MANDATORY_LENGTH = Math.round( 1.5f * 3 );
	public static final int DS_SAS_FIELD_NAME_LENGTH = Math.round(16 * 3);	
	/**
	 * Space-separated list of the three required columns, giving the value "table column
	 * whereclause".
	 */
	public static final String SORT_COLUMNS = DS_TABLE + " " + DS_COLUMN + " " + DS_WHERECLAUSE;
	
	/**
	 * A new array is built on each call, so callers never share a list, but Arrays.asList makes it
	 * fixed-size: add or remove throws UnsupportedOperationException while set is allowed.
	 */
	public static final List<String> getRequiredDataSetColumns() {
		return Arrays.asList(new String[] { DS_TABLE, DS_COLUMN, DS_WHERECLAUSE});
	}
		
	/**
	 * The twenty-one columns outside the required three, in the same order they appear in the
	 * attrib statement; the list is fixed-size and fresh per call, like the required list.
	 */
	public static final List<String> getOptionalDataSetColumns() {
		return Arrays.asList(new String[] { DS_WHERECLAUSECOMMENT, DS_DESCRIPTION, DS_ORDER, DS_SUBMISSION_DATA_TYPE, DS_SAS_LENGTH, 
		                          DS_DISPLAYFORMAT, DS_SIGNIFICANTDIGITS, DS_XMLDATATYPE, DS_CODE_LIST_REF, DS_CORE, DS_ORIGIN_TYPE, 
		                          DS_ROLE, DS_COMP_METHOD, DS_COMMENT, DS_COMP_METHOD_TYPE, DS_ORIGIN_DESC, DS_KEY_SEQ, 
		                          DS_FORMAL_EXPRESSION, DS_FORMAL_EXPRESSION_CONTEXT, DS_MANDATORY, DS_SAS_FIELD_NAME});
	}

	/**
	 * Created once when the class loads and shared by every display-name lookup.
	 */
	private static final MessageSource MESSAGES = new ValueLevelMetadataMessages();

	/**
	 * Appends ".name" to the action, so an action "x" is looked up under the key "x.name" with no
	 * message arguments in the given locale; a null action becomes the key "null.name" through
	 * string concatenation.
	 */
	public static String getAuditActionDisplayName(final String action,
			final Locale locale) {
		return MESSAGES.getMessage(action + ".name", null, locale);
	}

	/**
	 * Concatenated at class load into one line of SAS attrib statements, one per column and each
	 * ending in a semicolon; a dollar sign before the length marks a character variable. The text
	 * begins " attrib table length=$48; attrib column length=$48; attrib whereclause
	 * length=$3000;" and ends with the sasfieldname entry.
	 */
	public static final String VLM_SAS_ATTRIB_STATEMENT = " attrib " + DS_TABLE + " length=$" + DS_TABLE_LENGTH +
											"; attrib " + 
											DS_COLUMN + " length=$" + DS_COLUMN_LENGTH + 
											"; attrib "+ 
											DS_WHERECLAUSE + " length=$" + DS_WHERECLAUSE_LENGTH + 
											"; attrib "+ 
											DS_WHERECLAUSECOMMENT + " length=$" + DS_WHERECLAUSECOMMENT_LENGTH + 
											"; attrib "+ 
											DS_DESCRIPTION + " length=$" + DS_DESCRIPTION_LENGTH + 
											"; attrib "+ 
											DS_ORDER + " length=" + DS_ORDER_LENGTH + 
											"; attrib " +
											DS_SUBMISSION_DATA_TYPE + " length=$" + DS_SUBMISSION_DATA_TYPE_LENGTH +
											"; attrib " +
											DS_SAS_LENGTH + " length=" + DS_SAS_LENGTH_LENGTH + 
											"; attrib " +
											DS_DISPLAYFORMAT + " length=$" + DS_DISPLAYFORMAT_LENGTH +
											"; attrib " +
											DS_SIGNIFICANTDIGITS + " length=" + DS_SIGNIFICANTDIGITS_LENGTH + 
											"; attrib " +
											DS_XMLDATATYPE + " length=$" + DS_XMLDATATYPE_LENGTH +
											"; attrib " +
											DS_CODE_LIST_REF + " length=$" + DS_CODE_LIST_REF_LENGTH +
											"; attrib " +
											DS_CORE + " length=$" + DS_CORE_LENGTH +
											"; attrib " +
											DS_ORIGIN_TYPE + " length=$" + DS_ORIGIN_TYPE_LENGTH +
											"; attrib " +
											DS_ROLE + " length=$" + DS_ROLE_LENGTH +
											"; attrib " +
											DS_COMP_METHOD + " length=$" + DS_COMP_METHOD_LENGTH +
											"; attrib " +
											DS_COMMENT + " length=$" + DS_COMMENT_LENGTH +
											"; attrib " +
											DS_COMP_METHOD_TYPE + " length=$" + DS_COMP_METHOD_TYPE_LENGTH +
											"; attrib " +
											DS_ORIGIN_DESC + " length=$" + DS_ORIGIN_DESC_LENGTH +
											"; attrib " +
											DS_KEY_SEQ + " length= " + DS_KEY_SEQ_LENGTH +
											"; attrib " +
											DS_FORMAL_EXPRESSION+ " length=$" + DS_FORMAL_EXPRESSION_LENGTH +
											"; attrib " +
											DS_FORMAL_EXPRESSION_CONTEXT+ " length=$" + DS_FORMAL_EXPRESSION_CONTEXT_LENGTH +										
											"; attrib " +
											DS_MANDATORY+ " length=$" + DS_MANDATORY_LENGTH +										
											"; attrib " +
											DS_SAS_FIELD_NAME + " length=$" + DS_SAS_FIELD_NAME_LENGTH +
											";"
											;	
	/**
	 * The single quotes are part of the value.
	 */
	public static final String COMPONENT_DISPLAY_NAME = "'Value level metadata'";

	/**
	 * Private, and the class is final, so the class only serves its static members.
	 */
	private ValueLevelMetadataConstants() {
		// nothing to initialize.
	}
}
