/*
 * Two parallel sets of 24 string keys, matched by position: human-readable header labels with
 * spaces and capitals, then data set column names that are lowercase and have no spaces. For
 * example, "Where Clause" pairs with "whereclause".
 */
package com.ralnoro.lsaf.svcs.clinical.vlm.client;

/**
 * All members are static constants, and being final the class cannot be subclassed.
 */
public final class VlmConstants {

  // Custom Headers
  public static final String TABLE = "Table";
  public static final String COLUMN = "Column";
  public static final String WHERE_CLAUSE = "Where Clause";
  public static final String WHERE_CLAUSE_COMMENT = "Where Clause Comment";
  public static final String DESCRIPTION = "Description";
  public static final String ORDER = "Order";
  public static final String SUBMISSION_DATA_TYPE = "Submission Data Type";
  /**
   * The constant name has no underscore, but the label has a space, and its data set counterpart
   * is "saslength".
   */
  public static final String SASLENGTH = "SAS Length";
  public static final String DISPLAY_FORMAT = "Display Format";
  public static final String SIGNIFICANT_DIGITS = "Significant Digits";
  public static final String XMLDATATYPE = "XML Data Type";
  public static final String CODE_LIST_REFERENCE = "Code List Reference";
  public static final String CORE = "Core";
  public static final String ORIGIN_TYPE = "Origin Type";
  public static final String ROLE = "Role";
  /**
   * This label is written out in full, while its data set name is shortened to "compmethod".
   */
  public static final String COMP_METHOD = "Computational Method";
  public static final String COMMENT = "Comment";
  public static final String COMP_METHOD_TYPE = "Computational Method Type";
  public static final String ORIGIN_DESC = "Origin Description";
  public static final String KEY_SEQ = "Key Sequence";
  /**
   * The counterpart DS_FORMAL_EXPRESSION is shortened to "formalexpr", so data set names cannot be
   * built by simply lowercasing these labels and removing spaces.
   */
  public static final String FORMAL_EXPRESSION = "Formal Expression";
  public static final String FORMAL_EXPRESSION_CONTEXT = "Formal Expression Context";
  public static final String MANDATORY = "Mandatory";
  public static final String SAS_FIELD_NAME = "SAS Field Name";

  // Data Set Headers
  public static final String DS_TABLE = "table";
  /**
   * Each value here is the label above at the same position, lowercased with spaces removed, or an
   * abbreviation of it, and is written as a fixed literal.
   */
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

}
