package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Constants used for the Study standards data set export.
 *
 */
public final class StudyStandardsConstants {

    /**
     * Export study standards.
     */
    public static final String STUDY_STANDARDS_EXPORT = "Export study standards to a SAS data set";

    /**
     * Label for the standard name column.
     */
    public static final String STANDARD_NAME = "Standard Name";

    /**
     * Label for Standard column.
     */
    public static final String STANDARD = "Standard";

    /**
     * Label for standard version column.
     */
    public static final String STANDARD_VERSION = "Standard Version";

    /**
     * Label for standard type column.
     */
    public static final String STANDARD_TYPE = "Standard Type";

    /**
     * Label for the standard description column.
     */
    public static final String DESCRIPTION = "Description";

    /**
     * Name for the 'Standard name' column in DataSet.
     */
    public static final String COL_STANDARD_NAME = "standardname";

    /**
     * Name for 'Standard' column in DataSet.
     */
    public static final String COL_STANDARD = "standard";

    /**
     * Name for 'Standard Version' column in DataSet.
     */
    public static final String COL_STANDARD_VERSION = "standardversion";

    /**
     * Name for 'Standard Type' column in DataSet.
     */
    public static final String COL_STANDARD_TYPE = "standardtype";

    /**
     * Name for 'Description' column in DataSet.
     */
    public static final String COL_DESCRIPTION = "description";

    /**
     * Standard name column length in DataSet.
     */
    public static final Integer COL_STANDARD_NAME_VLENGTH = Math.round(0.75f * 510);

    /**
     * Standard column length in DataSet.
     */
    public static final Integer COL_STANDARD_VLENGTH = Math.round(0.75f * 64);

    /**
     * Standard version column length in DataSet.
     */
    public static final Integer COL_STANDARD_VERSION_VLENGTH = Math.round(0.75f * 64);

    /**
     * Standard type column length in DataSet.
     */
    public static final Integer COL_STANDARD_TYPE_VLENGTH = Math.round(0.75f * 20);

    /**
     * Description column length in DataSet.
     */
    public static final Integer COL_DESCRIPTION_VLENGTH = Math.round(0.75f * 2048);

    /**
     * The sort columns.
     */
    public static final String SORT_COLUMNS = "standard standardversion standardname";

    /**
     * Holds only static members; the private constructor keeps the class from being instantiated.
     */
    private StudyStandardsConstants() {
    }

    /**
     * Get the list of the required data set column names.
     * @return list of required column names - never {@code null}
     */
    public static final List<String> getRequiredDataSetColumns() {
        // Same five names as getOrderedDataSetColumns, in the same order. Arrays.asList gives a
        // fixed-size list: set works, but add and remove throw UnsupportedOperationException. A
        // new list is built on each call.
        return Arrays.asList(COL_STANDARD_NAME, COL_STANDARD, COL_STANDARD_VERSION, COL_STANDARD_TYPE, COL_DESCRIPTION);
    }


    /**
     * Get the list columns in export data set.
     * @return ordered set of column names mapped by their position
     */
    public static final Map<Integer, String> getOrderedDataSetColumns() {

        // The comparator sorts keys in ascending numeric order, so iterating the map yields the
        // columns by position, 0 to 4.
        Map<Integer, String> m = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2){
                // Keys are never null here; compareTo would throw NullPointerException on a null
                // key.
                return o1.compareTo(o2);
            }
        });

        // Positions start at 0 and follow the data set column order: standardname is 0,
        // description is 4. Keep this order in step with getRequiredDataSetColumns and the length
        // statement.
        int i = 0;
        m.put(i++, COL_STANDARD_NAME);
        m.put(i++, COL_STANDARD);
        m.put(i++, COL_STANDARD_VERSION);
        m.put(i++, COL_STANDARD_TYPE);
        m.put(i++, COL_DESCRIPTION);
        // A fresh map is returned on each call, so callers may change it without affecting others.
        return m;
    }

    /**
     * SAS length statement for the data set columns.
     */
    public static final String STUDY_STANDARDS_SAS_LENGTH_STATEMENT = new StringBuilder()
                .append(" length ")
                    .append(COL_STANDARD_NAME)      .append(" $")       .append(COL_STANDARD_NAME_VLENGTH)        .append(" ")
                    .append(COL_STANDARD)           .append(" $")       .append(COL_STANDARD_VLENGTH)           .append(" ")
                    .append(COL_STANDARD_VERSION)   .append(" $")       .append(COL_STANDARD_VERSION_VLENGTH)   .append(" ")
                    .append(COL_STANDARD_TYPE)      .append(" $")       .append(COL_STANDARD_TYPE_VLENGTH)      .append(" ")
                    .append(COL_DESCRIPTION)        .append(" $")       .append(COL_DESCRIPTION_VLENGTH)          .append(";")
                .toString();

}
