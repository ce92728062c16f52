/*
 * Holds the labels, lower-case column names, SAS character widths and sort order for exporting a
 * study's standards to a SAS data set. The five column names feed three views that keep the same
 * order: the required-column list, a position-to-name map, and the SAS length statement that gives
 * each column its $ width. Adding, renaming or reordering a column therefore means updating all
 * three, plus SORT_COLUMNS where relevant.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Constants related to <code>StudyStandards</code>.
 */
public final class StudyStandardsConstants {

    /**
     * Private so the class is never instantiated; only its static members are used.
     */
    private StudyStandardsConstants() {
    }

    public static final String STUDY_STANDARDS_EXPORT = "Export study standards to a SAS data set";

    // Names for study standards columns in the exported data set
    public static final String STANDARD_NAME = "Standard Name";
    public static final String STANDARD = "Standard";
    public static final String STANDARD_VERSION = "Standard Version";
    public static final String STANDARD_TYPE = "Standard Type";
    public static final String DESCRIPTION = "Description";

    // Study standard column names in the exported study standards data set
    public static final String COL_STANDARD_NAME = "standardname";
    public static final String COL_STANDARD = "standard";
    public static final String COL_STANDARD_VERSION = "standardversion";
    public static final String COL_STANDARD_TYPE = "standardtype";
    public static final String COL_DESCRIPTION = "description";

    /**
     * Character widths written after each "$" in STUDY_STANDARDS_SAS_LENGTH_STATEMENT, paired with
     * the COL_ names above.
     */
    public static final Integer COL_STANDARD_NAME_VLENGTH = 255;
    public static final Integer COL_STANDARD_VLENGTH = 32;
    public static final Integer COL_STANDARD_VERSION_VLENGTH = 32;
    public static final Integer COL_STANDARD_TYPE_VLENGTH = 10;
    public static final Integer COL_DESCRIPTION_VLENGTH = 1024;

    /**
     * Space-separated names, so rows sort by standard, then version, then standard name, even
     * though standard name is the first column.
     */
    public static final String SORT_COLUMNS = COL_STANDARD + " " + COL_STANDARD_VERSION + " " + COL_STANDARD_NAME;

    /**
     * Arrays.asList gives a fixed-size list, so callers cannot add or remove entries; a new list
     * is built on each call.
     */
    public static final List<String> getRequiredDataSetColumns() {
        return Arrays.asList(COL_STANDARD_NAME, COL_STANDARD, COL_STANDARD_VERSION, COL_STANDARD_TYPE, COL_DESCRIPTION);
    }

    /**
     * A new map is built on each call, keyed 0 to 4, and iterating it yields the columns in export
     * order.
     */
    public static final Map<Integer, String> getOrderedDataSetColumns() {

        // This comparator only applies natural Integer order, the same order a TreeMap would use
        // without one.
        Map<Integer, String> orderedColumns = new TreeMap<Integer, String>(new Comparator<Integer>() {
            @Override
            public int compare(Integer i1, Integer i2) {
                return i1.compareTo(i2);
            }
        });
        // Post-increment means the first put uses key 0 and the last uses key 4.
        int col = 0;
        orderedColumns.put(col++, COL_STANDARD_NAME);
        orderedColumns.put(col++, COL_STANDARD);
        orderedColumns.put(col++, COL_STANDARD_VERSION);
        orderedColumns.put(col++, COL_STANDARD_TYPE);
        orderedColumns.put(col++, COL_DESCRIPTION);
        return orderedColumns;
    }

    /**
     * Yields " length standardname $255 standard $32 standardversion $32 standardtype $10
     * description $1024;", including the leading space.
     */
    public static final String STUDY_STANDARDS_SAS_LENGTH_STATEMENT = " length " + StudyStandardsConstants.COL_STANDARD_NAME + " $"
            + StudyStandardsConstants.COL_STANDARD_NAME_VLENGTH + " " + StudyStandardsConstants.COL_STANDARD + " $"
            + StudyStandardsConstants.COL_STANDARD_VLENGTH + " " + StudyStandardsConstants.COL_STANDARD_VERSION + " $"
            + StudyStandardsConstants.COL_STANDARD_VERSION_VLENGTH + " " + StudyStandardsConstants.COL_STANDARD_TYPE + " $"
            + StudyStandardsConstants.COL_STANDARD_TYPE_VLENGTH + " " + StudyStandardsConstants.COL_DESCRIPTION + " $"
            + StudyStandardsConstants.COL_DESCRIPTION_VLENGTH + ";";

}
