/*
 * Defines labels and data set column names for exporting study standards to a SAS data set,
 * together with character lengths, a sort key and a length statement built from them.
 * getRequiredDataSetColumns and getOrderedDataSetColumns give the same five columns in the same
 * order. The first returns them as a fixed-size list and the second as a map keyed by position.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StudyStandardsConstants {
	public static final String STUDY_STANDARDS_EXPORT = "Export study standards to a SAS data set";

	public static final String STANDARD_NAME = "Standard Name";
	public static final String STANDARD = "Standard";
	public static final String STANDARD_VERSION = "Standard Version";
	public static final String STANDARD_TYPE = "Standard Type";
	public static final String DESCRIPTION = "Description";

	public static final String COL_STANDARD_NAME = "standardname";
	public static final String COL_STANDARD = "standard";
	public static final String COL_STANDARD_VERSION = "standardversion";
	public static final String COL_STANDARD_TYPE = "standardtype";
	public static final String COL_DESCRIPTION = "description";

	/**
	 * These round to 520, 65, 65, 20 and 2089; 2088.96f rounds up.
	 */
	public static final Integer COL_STANDARD_NAME_VLENGTH = Math.round(520.2f);
	public static final Integer COL_STANDARD_VLENGTH = Math.round(65.28f);
	public static final Integer COL_STANDARD_VERSION_VLENGTH = Math.round(65.28f);
	public static final Integer COL_STANDARD_TYPE_VLENGTH = Math.round(20.4f);
	public static final Integer COL_DESCRIPTION_VLENGTH = Math.round(2088.96f);

	/**
	 * Evaluates to "standard standardversion standardname", which is a different order from the
	 * column list.
	 */
	public static final String SORT_COLUMNS = COL_STANDARD + " " + COL_STANDARD_VERSION + " " + COL_STANDARD_NAME;

	private StudyStandardsConstants() {
	}

	public static List<String> getRequiredDataSetColumns() {
		return Arrays.asList(COL_STANDARD_NAME, COL_STANDARD, COL_STANDARD_VERSION, COL_STANDARD_TYPE, COL_DESCRIPTION);
	}

	public static Map<Integer, String> getOrderedDataSetColumns() {// preserve the column order
		// This comparator orders keys the same way as Integer's natural ordering, so the map
		// iterates its keys in ascending order.
		Map<Integer, String> m = new TreeMap<>(new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				return o1.compareTo(o2);
			}
		});
		int i = 0;
		m.put(i++, COL_STANDARD_NAME);
		m.put(i++, COL_STANDARD);
		m.put(i++, COL_STANDARD_VERSION);
		m.put(i++, COL_STANDARD_TYPE);
		// The last put has no increment, so the keys run from 0 to 4; each call builds a fresh
		// map.
		m.put(i, COL_DESCRIPTION);

		return m;
	}

	/**
	 * Produces " length standardname $520 standard $65 standardversion $65 standardtype $20
	 * description $2089;" and relies on the lengths above being initialized first.
	 */
	public static final String STUDY_STANDARDS_SAS_LENGTH_STATEMENT = " length " + COL_STANDARD_NAME + " $" + COL_STANDARD_NAME_VLENGTH + " " + COL_STANDARD + " $"
			+ COL_STANDARD_VLENGTH + " " + COL_STANDARD_VERSION + " $" + COL_STANDARD_VERSION_VLENGTH + " " + COL_STANDARD_TYPE + " $" + COL_STANDARD_TYPE_VLENGTH + " "
			+ COL_DESCRIPTION + " $" + COL_DESCRIPTION_VLENGTH + ";";
}
