/*
 * Holds the string names used for computational method fields. The first group holds display
 * labels, and the DS_ group holds the matching lower-case dataset column names. Two placeholder
 * strings follow, and the private constructor blocks instances.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client;

/**
 * A class that defines the column names and field names in the table structure.
 */
public final class ComputationalMethodConstants {

    public static final String TABLE = "Table";
    public static final String COLUMN = "Column";
    public static final String COMP_METHOD = "Computational Method";
    public static final String COMP_METHOD_TYPE = "Computational Method Type";
    public static final String FORMAL_EXPRESSION = "Formal Expression";
    public static final String FORMAL_EXPRESSION_CONTEXT = "Formal Expression Context";
    public static final String DESCRIPTION = "Description";

    /**
     * Each DS_ name pairs with the label above it in the same order, e.g. FORMAL_EXPRESSION
     * "Formal Expression" with DS_FORMAL_EXPRESSION "formalexpr".
     */
    public static final String DS_TABLE = "table";
    public static final String DS_COLUMN = "column";
    public static final String DS_COMP_METHOD = "compmethod";
    public static final String DS_COMP_METHOD_TYPE = "compmethodtype";
    public static final String DS_FORMAL_EXPRESSION = "formalexpr";
    public static final String DS_FORMAL_EXPRESSION_CONTEXT = "formalexprcontext";
    public static final String DS_DESCRIPTION = "description";
    public static final String ASTERISK_PLACEHOLDER = "*";
    public static final String DASH_PLACEHOLDER = "--";

    private ComputationalMethodConstants() {
    }

}
