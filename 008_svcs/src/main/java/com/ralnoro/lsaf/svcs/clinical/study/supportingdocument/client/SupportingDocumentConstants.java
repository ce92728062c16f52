package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Constants for supporting document import/export.
 * 
 * 
 */
public final class SupportingDocumentConstants
{

    /** Table of a supporting document. */
    public static final String TABLE = "Table";
    /** Column of a supporting document. */
    public static final String COLUMN = "Column";
    /** Where Clause for the Table. */
    public static final String WHERE_CLAUSE = "Where Clause";
    /** Document type (see {@link Doctype} enum). */
    public static final String DOCTYPE = "Document Type";
    /**
     * Title of the supporting document and a unique identifier for the
     * document.
     */
    public static final String TITLE = "Title";
    /** Hypertext reference to the supporting document. */
    public static final String HREF = "HREF";
    /** Page reference type (see {@link PageRefType} or null). */
    public static final String PAGE_REF_TYPE = "Page Reference Type";
    /** Page reference list if document is a PDF; null otherwise. */
    public static final String PAGE_REF = "Page Reference";
    /**
     * Lower-case SAS variable names used in the data set. TITLE through PAGE_REF above are the
     * display labels for the same fields.
     */
    public static final String DS_DOCTYPE = "doctype";
    public static final String DS_HREF = "href";
    public static final String DS_TITLE = "title";
    public static final String DS_PDFPAGEREFTYPE = "pdfpagereftype";
    public static final String DS_PDFPAGEREFS = "pdfpagerefs";
    public static final String DS_TABLE = "table";
    public static final String DS_COLUMN = "column";
    public static final String DS_WHERECLAUSE = "whereclause";

    /**
     * Analysis display name denotes the displayed ADaM analysis dataset the
     * supporting document refers to.
     */
    public static final String DS_ANALYSIS_DISPLAY = "displayidentifier";
    /** Analysis result name denotes the ADaM analysis result the supporting
     * document refers to. */ 
    public static final String DS_ANALYSIS_RESULT = "resultidentifier";

    /** The SAS attribute statement for a supporting document. */
    public static final String SAS_ATTRIB_STATEMENT = " attrib " + DS_DOCTYPE + " length=$10; attrib " + DS_HREF + " length=$512; attrib "
            + DS_TITLE + " length=$2000; attrib " + DS_PDFPAGEREFTYPE + " length=$16; attrib " + DS_PDFPAGEREFS + " length=$200; attrib " + DS_TABLE
            + " length=$32; attrib " + DS_COLUMN + " length=$32; attrib " + DS_WHERECLAUSE + " length=$1000; attrib " + DS_HREF
            + " length=$512; attrib " + DS_ANALYSIS_DISPLAY + " length=$128; attrib " + DS_ANALYSIS_RESULT + " length=$128;";

    /** The default sort columns for a supporting document. */
    public static final String SORT_COLUMNS = DS_DOCTYPE + " " + DS_HREF + " " + DS_TITLE + " " + DS_TABLE;

    /**
     * Enum containing doc types used for import/export of supporting document
     * metadata.
     */
    public enum Doctype
    {
        /**
         * Mind the width of a new constant. RESULTCODE has 10 characters and the doctype variable
         * is attributed length $10, so a longer name would be cut off if written as its name.
         */
        STUDY, COMMENT, ORIGIN, CRF, METHOD, DISPLAY, RESULTDOC, RESULTCODE;
    }

    /**
     * Enum containing page reference types used for import/export of supporting
     * document metadata.
     */
    public enum PageRefType
    {
        /**
         * NamedDestination has 16 characters, exactly the $16 length given to pdfpagereftype in
         * SAS_ATTRIB_STATEMENT.
         */
        PhysicalRef, NamedDestination;
    }

    /**
     * Returns a list containing required data set column names.
     * 
     * @return list of data set column names
     */
    public static final List<String> getRequiredDataSetColumns()
    {
        // A new fixed-size list on every call; add or remove throws UnsupportedOperationException,
        // and callers never share one instance.
        return Arrays.asList(DS_DOCTYPE, DS_HREF, DS_TITLE);
    }

    /**
     * Returns a list containing optional data set column names.
     * 
     * @return list of data set column names
     */
    public static final List<String> getOptionalDataSetColumns()
    {
        // Together with the three required columns this lists all ten data set variables, in the
        // same order as getOrderedDataSetColumns.
        return Arrays.asList(DS_PDFPAGEREFTYPE, DS_PDFPAGEREFS, DS_TABLE, DS_COLUMN, DS_WHERECLAUSE, DS_ANALYSIS_DISPLAY, DS_ANALYSIS_RESULT);
    }

    /**
     * Returns a sorted map containing all data set column names.
     * 
     * @return sorted map with column names mapped to their order
     */
    public static final Map<Integer, String> getOrderedDataSetColumns()
    {
        // The comparator is plain ascending Integer order, the same as TreeMap's natural ordering,
        // so iteration follows keys 0 to 9.
        Map<Integer, String> m = new TreeMap<Integer, String>(new Comparator<Integer>()
        {
            /*
             * (non-Javadoc)
             * @see java.util.Comparator#compare(java.lang.Object,
             * java.lang.Object)
             */
            @Override
            public int compare(Integer o1, Integer o2)
            {
                return o1.compareTo(o2);
            }
        });
        // Keys start at 0 and rise by one per put: doctype is 0, href 1, resultidentifier 9.
        // Inserting a column shifts every later key.
        int i = 0;
        m.put(i++, DS_DOCTYPE);
        m.put(i++, DS_HREF);
        m.put(i++, DS_TITLE);
        m.put(i++, DS_PDFPAGEREFTYPE);
        m.put(i++, DS_PDFPAGEREFS);
        m.put(i++, DS_TABLE);
        m.put(i++, DS_COLUMN);
        m.put(i++, DS_WHERECLAUSE);
        m.put(i++, DS_ANALYSIS_DISPLAY);
        m.put(i++, DS_ANALYSIS_RESULT);
        return m;
    }

    /**
     * Not instantiable; the class holds only constants and static helpers.
     */
    private SupportingDocumentConstants()
    {
        // intentionally empty
    }

}
