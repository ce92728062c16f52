package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Globally important constants related to Study Supporting Document.
 */
public final class StudySupportingDocumentConstants
{

    /** Display Table name */
    public static final String TABLE = "Table";

    /** Display Column name */
    public static final String COLUMN = "Column";

    /** Display Where Clause name */
    public static final String WHERE_CLAUSE = "Where Clause";

    /** Display Document Type name */
    public static final String DOCTYPE = "Document Type";

    /** Display Title name */
    public static final String TITLE = "Title";

    /** Display HREF name */
    public static final String HREF = "HREF";

    /** Display Page Reference Type name */
    public static final String PAGE_REF_TYPE = "Page Reference Type";

    /** Display Page Reference name */
    public static final String PAGE_REF = "Page Reference";

    /** Document types available */
    public enum Doctype
    {
        /** Study document */
        STUDY, 
        /** Comment */
        COMMENT, 
        /** Origin */
        ORIGIN, 
        /** CRF */
        CRF, 
        /** Statistical Methods sections */
        METHOD, 
        /** Displays and associated listings */
        DISPLAY, 
        /** Result Document Filename */
        RESULTDOC, 
        /** Result Program Code Filename */
        RESULTCODE
    }

    /** Page reference types */
    public enum PageRefType
    {
        /** uses physical page numbering (e.g. numbering that starts with the first page inside of a PDF file) */
        PhysicalRef, 
        /** uses a named destination within the pdf */
        NamedDestination
    }

    /** Name of the required data set column: Document Type */
    public static final String DS_DOCTYPE = "doctype";

    /** Display length of the required data set column: Document Type */
    public static final int DS_DOCTYPE_LENGTH = Math.round(20.4F);

    /** Name of the required data set column: HREF (URL or relative path of the Supporting Document) */
    public static final String DS_HREF = "href";

    /** Display length of the required data set column: HREF */
    public static final int DS_HREF_LENGTH = Math.round(1044.48F);

    /** Name of the required data set column: Supporting Document title */
    public static final String DS_TITLE = "title";

    /** Display length of the required data set column: Supporting Document title */
    public static final int DS_TITLE_LENGTH = Math.round(4080F);

    /** Name of the additional data set column: Page Reference Type */
    public static final String DS_PDFPAGEREFTYPE = "pdfpagereftype";

    /** Display length of the additional data set column: Page Reference Type */
    public static final int DS_PDFPAGEREFTYPE_LENGTH = Math.round(32.64F);

    /** Name of the additional data set column: Page Reference */
    public static final String DS_PDFPAGEREFS = "pdfpagerefs";

    /** Display length of the additional data set column: Page Reference */
    public static final int DS_PDFPAGEREFS_LENGTH = Math.round(408F);

    /** Name of the additional data set column: Table name */
    public static final String DS_TABLE = "table";

    /** Display length of the additional data set column: Table name */
    public static final int DS_TABLE_LENGTH = Math.round(65.28F);

    /** Name of the additional data set column: Column name */
    public static final String DS_COLUMN = "column";

    /** Display length of the additional data set column: Column name */
    public static final int DS_COLUMN_LENGTH = Math.round(65.28F);

    /** Name of the additional data set column: Where Clause */
    public static final String DS_WHERECLAUSE = "whereclause";

    /** Display length of the additional data set column: Where Clause */
    public static final int DS_WHERECLAUSE_LENGTH = Math.round(4080F);

    /** Name of the additional data set column: Analysis display identifier (dataset identifier) */
    public static final String DS_ANALYSIS_DISPLAY = "displayidentifier";

    /** Display length of the additional data set column: Analysis display identifier (dataset identifier) */
    public static final int DS_ANALYSIS_DISPLAY_LENGTH = Math.round(261.12F);

    /** Name of the additional data set column: Analysis result identifier */
    public static final String DS_ANALYSIS_RESULT = "resultidentifier";

    /** Display length of the additional data set column: Analysis result identifier */
    public static final int DS_ANALYSIS_RESULT_LENGTH = Math.round(261.12F);

    /** Attrib columns of the Study Supporting document data set */
    public static final String SAS_ATTRIB_STATEMENT = " attrib "+DS_DOCTYPE+" length=$" + DS_DOCTYPE_LENGTH + "; attrib "
        + DS_HREF + " length=$" + DS_HREF_LENGTH + "; attrib " + DS_TITLE + " length=$" + DS_TITLE_LENGTH
        + "; attrib " + DS_PDFPAGEREFTYPE + " length=$" + DS_PDFPAGEREFTYPE_LENGTH + "; attrib " + DS_PDFPAGEREFS
        + " length=$" + DS_PDFPAGEREFS_LENGTH + "; attrib " + DS_TABLE + " length=$" + DS_TABLE_LENGTH
        + "; attrib " + DS_COLUMN + " length=$" + DS_COLUMN_LENGTH + "; attrib " + DS_WHERECLAUSE
        + " length=$" + DS_WHERECLAUSE_LENGTH + "; attrib " + DS_ANALYSIS_DISPLAY + " length=$"
        + DS_ANALYSIS_DISPLAY_LENGTH + "; attrib " + DS_ANALYSIS_RESULT + " length=$" + DS_ANALYSIS_RESULT_LENGTH
        + ";";

    /** Columns ordered by which the Study Supporting Documents dataset is sorted */
    public static final String SORT_COLUMNS = DS_DOCTYPE + " " + DS_HREF + " " + DS_TITLE + " " + DS_TABLE;

    /**
     * Returns List of the required dataset Column names: doctype, href, title
     * @return List of the required dataset column names
     */
    public static List<String> getRequiredDataSetColumns()
    {
        // Arrays.asList gives a fixed-size list over a fresh array on each call. set works, add or
        // remove throws UnsupportedOperationException, and no two callers share one instance.
        return Arrays.asList(new String[]
        {
            DS_DOCTYPE, DS_HREF, DS_TITLE
        });
    }

    /**
     * Returns List of the optional dataset Column names: pdfpagereftype, pdfpagerefs, table, column, whereclause,
     * displayidentifier, resultidentifier
     * 
     * @return List of the optional dataset column names
     */
    public static List<String> getOptionalDataSetColumns()
    {
        // The same fixed-size list rules apply as for the required columns. The order matches
        // indices 3 to 9 of getOrderedDataSetColumns.
        return Arrays.asList(new String[]
        {
            DS_PDFPAGEREFTYPE, DS_PDFPAGEREFS, DS_TABLE, DS_COLUMN, DS_WHERECLAUSE, DS_ANALYSIS_DISPLAY,
            DS_ANALYSIS_RESULT
        });
    }

    /**
     * Returns Map of the dataset columns ordered by index.
     * 
     * @return Map (index,columnname)
     */
    public static Map<Integer, String> getOrderedDataSetColumns()
    {
        // Builds a new mutable map on each call, iterated in ascending key order, so column order
        // follows the indices.
        Map<Integer, String> m = new TreeMap<Integer, String>(new Comparator<Integer>(){
            public int compare(Integer o1, Integer o2)
            {
                // Gives the same result as Integer natural ordering. Keys are never null here, so
                // compareTo cannot throw.
                return o1.compareTo(o2);
            }
        });
        // Post-increment makes the first key 0 and keeps the keys contiguous.
        int i = 0;
        // This order matches SAS_ATTRIB_STATEMENT, whose lengths come from Math.round at class
        // initialization rather than as compile-time constants: 20.4F gives doctype length=$20,
        // 1044.48F gives href length=$1044, and 32.64F gives pdfpagereftype length=$33.
        m.put(i++, DS_DOCTYPE);
        m.put(i++, DS_HREF);
        m.put(i++, DS_TITLE);
        m.put(i++, DS_PDFPAGEREFTYPE);
        m.put(i++, DS_PDFPAGEREFS);
        m.put(i++, DS_TABLE);
        m.put(i++, DS_COLUMN);
        m.put(i++, DS_WHERECLAUSE);
        m.put(i++, DS_ANALYSIS_DISPLAY);
        // The last entry has no increment, so keys run 0 to 9 for ten columns. A new column needs
        // i++ here.
        m.put(i, DS_ANALYSIS_RESULT);
        // Indices 0 to 2 are the required columns and 3 to 9 the optional ones, in the order of
        // those lists. SORT_COLUMNS uses its own order and leaves out several of these columns.
        return m;
    }

    // Avoid instantiation of this class
    private StudySupportingDocumentConstants()
    {
    }
}
