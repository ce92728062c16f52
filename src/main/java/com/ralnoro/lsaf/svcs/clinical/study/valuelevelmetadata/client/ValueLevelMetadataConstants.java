/*
 * Holds the vocabulary for exchanging value level metadata with SAS data sets: display labels, the
 * lower-case data set column names, which columns are required or optional, the default sort
 * columns and the SAS attrib statement that fixes each column's type and length. It also resolves
 * audit action display names through a message source created once when the class loads and shared
 * by every caller. Adding a column means updating the column names, the optional list and the
 * attrib statement together, since each lists the columns separately.
 */
package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.server.ValueLevelMetadataMessages;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Constants for value level metadata import/export.
 * 
 * 
 */
public final class ValueLevelMetadataConstants
{

    /**
     * Human-readable field labels, declared in the same order as the 24 data set column names
     * below; for example WHERE_CLAUSE lines up with DS_WHERECLAUSE.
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
    public static final String FORMAL_EXPRESSION = "Formal Expression";
    public static final String FORMAL_EXPRESSION_CONTEXT = "Formal Expression Context";
    public static final String MANDATORY = "Mandatory";
    public static final String SAS_FIELD_NAME = "SAS Field Name";

    /**
     * SAS data set column names; each of the 24 appears exactly once in the attrib statement, and
     * they are split into 3 required and 21 optional columns by the two list methods.
     */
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
    public static final String DS_FORMAL_EXPRESSION = "formalexpr";
    public static final String DS_FORMAL_EXPRESSION_CONTEXT = "formalexprcontext";
    public static final String DS_MANDATORY = "mandatory";
    public static final String DS_SAS_FIELD_NAME = "sasfieldname";

    /** The default sort columns for a value level metadata. */
    public static final String SORT_COLUMNS = DS_TABLE + " " + DS_COLUMN + " " + DS_WHERECLAUSE;

    /**
     * Returns a list containing required data set column names.
     * 
     * @return list of data set column names
     */
    public static final List<String> getRequiredDataSetColumns()
    {
        // Arrays.asList builds a new fixed-size list on each call, so add or remove throws
        // UnsupportedOperationException; callers must copy it before changing it. These three
        // columns are also the ones in SORT_COLUMNS.
        return Arrays.asList(DS_TABLE, DS_COLUMN, DS_WHERECLAUSE);
    }

    /**
     * Returns a list containing optional data set column names.
     * 
     * @return list of data set column names
     */
    public static final List<String> getOptionalDataSetColumns()
    {
        // Same fixed-size behaviour as the required list; together the two lists cover all 24 data
        // set columns with no overlap.
        return Arrays.asList(DS_WHERECLAUSECOMMENT, DS_DESCRIPTION, DS_ORDER, DS_SUBMISSION_DATA_TYPE, DS_SAS_LENGTH, DS_DISPLAYFORMAT,
                DS_SIGNIFICANTDIGITS, DS_XMLDATATYPE, DS_CODE_LIST_REF, DS_CORE, DS_ORIGIN_TYPE, DS_ROLE, DS_COMP_METHOD, DS_COMMENT,
                DS_COMP_METHOD_TYPE, DS_ORIGIN_DESC, DS_KEY_SEQ, DS_FORMAL_EXPRESSION, DS_FORMAL_EXPRESSION_CONTEXT, DS_MANDATORY, DS_SAS_FIELD_NAME);
    }

    /** MessageSource to retrieve message parts from the Spring resource files. */
    private final static MessageSource MESSAGES = new ValueLevelMetadataMessages();

    /**
     * The SAS attribute statement for a value level metadata.
     */
    public static final String VLM_SAS_ATTRIB_STATEMENT = " attrib " + DS_TABLE + " length=$32; attrib " + DS_COLUMN + " length=$32; attrib " + DS_WHERECLAUSE
            + " length=$2000; attrib " + DS_WHERECLAUSECOMMENT + " length=$2000; attrib " + DS_DESCRIPTION + " length=$200; attrib " + DS_ORDER
            + " length=8; attrib " + DS_SUBMISSION_DATA_TYPE + " length=$32; attrib " + DS_SAS_LENGTH + " length=8; attrib " + DS_DISPLAYFORMAT
            + " length=$200; attrib " + DS_SIGNIFICANTDIGITS + " length=8; attrib " + DS_XMLDATATYPE + " length=$18; attrib " + DS_CODE_LIST_REF
            + " length=$128; attrib " + DS_CORE + " length=$10; attrib " + DS_ORIGIN_TYPE + " length=$40; attrib " + DS_ROLE + " length=$200;"
            + " attrib " + DS_COMP_METHOD + " length=$2000; attrib " + DS_COMMENT + " length=$2000; attrib " + DS_COMP_METHOD_TYPE + " length=$32; attrib "
            + DS_ORIGIN_DESC + " length=$128; attrib " + DS_KEY_SEQ + " length=8; attrib " + DS_FORMAL_EXPRESSION + " length=$2000; attrib "
            + DS_FORMAL_EXPRESSION_CONTEXT + " length=$256; attrib " + DS_MANDATORY + " length=$3; attrib " + DS_SAS_FIELD_NAME + " length=$32;";

    /**
     * The single quotes are part of the string value itself, so callers receive them along with
     * the text.
     */
    public static final String COMPONENT_DISPLAY_NAME = "'Value level metadata'";

    /**
     * Builds the message key by appending ".name" to the action, so action "export" looks up
     * "export.name" in the given locale with no message arguments. Spring's
     * MessageSource.getMessage without a default message throws NoSuchMessageException when the
     * key is not defined.
     */
    public static String getAuditActionDisplayName(String action, Locale locale)
    {
        return MESSAGES.getMessage(action + ".name", null, locale);
    }

    /**
     * Private so this holder of static members cannot be instantiated.
     */
    private ValueLevelMetadataConstants()
    {
        // intentionally empty
    }

}
