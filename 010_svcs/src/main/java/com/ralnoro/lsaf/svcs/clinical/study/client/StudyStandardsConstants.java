/*
 * Defines the labels, SAS column names, lengths and sort order for exporting a study's standards
 * to a SAS data set. The five column names appear in the required list, the ordered map and the
 * length statement, each in the same order. A new column must therefore be added to all three.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
Required columns (case insensitive):
	standardName: standard name
	standard: standard
	standardVersion: version of the standard
	standardType: type of the standard
	description: description of the standard
	*/
public final class StudyStandardsConstants {
	
	/*
	 * User-friendly constants
	 */
	public static final String STUDY_STANDARDS_EXPORT = "Export study standards to a SAS data set";
	
	public static final String STANDARD_NAME = "Standard Name";
	public static final String STANDARD = "Standard";
	public static final String STANDARD_VERSION = "Standard Version";
	public static final String STANDARD_TYPE = "Standard Type";
	public static final String DESCRIPTION = "Description";
		
	private StudyStandardsConstants() {
	}
	public static final String COL_STANDARD_NAME = "standardname"; 
	public static final String COL_STANDARD = "standard"; 
	public static final String COL_STANDARD_VERSION = "standardversion";
	public static final String COL_STANDARD_TYPE = "standardtype";
	public static final String COL_DESCRIPTION = "description";
		
	/**
	 * Each length is the base limit times 2.04, rounded: 255 gives 520, 32 gives 65, 10 gives 20
	 * (from 20.4) and 1024 gives 2089.
	 */
	public static final Integer COL_STANDARD_NAME_VLENGTH = Math.round(255*2.04f);
	public static final Integer COL_STANDARD_VLENGTH = Math.round(32*2.04f);
	public static final Integer COL_STANDARD_VERSION_VLENGTH = Math.round(32*2.04f);
	public static final Integer COL_STANDARD_TYPE_VLENGTH = Math.round(10*2.04f);
	public static final Integer COL_DESCRIPTION_VLENGTH = Math.round(1024*2.04f);
	
	/**
	 * Sorts by standard, then version, then name, producing the string "standard standardversion
	 * standardname".
	 */
	public static final String SORT_COLUMNS = COL_STANDARD  + " " + COL_STANDARD_VERSION + " " + COL_STANDARD_NAME;
	
	/**
	 * Returns a fixed-size list from Arrays.asList, so callers cannot add or remove entries.
	 */
	public static final List<String> getRequiredDataSetColumns() {
		return Arrays.asList(COL_STANDARD_NAME, COL_STANDARD, COL_STANDARD_VERSION, COL_STANDARD_TYPE, COL_DESCRIPTION);
	}

	/**
	 * Returns a fresh map on each call. Keys 0 to 4 in natural Integer order give each column's
	 * position.
	 */
	public static final Map<Integer, String> getOrderedDataSetColumns() {
		Map<Integer, String> m = new TreeMap<Integer, String>(new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				return (o1.compareTo(o2));
			}
		});
		int i = 0;
		m.put(i++, COL_STANDARD_NAME);
		m.put(i++, COL_STANDARD);
		m.put(i++, COL_STANDARD_VERSION);
		m.put(i++, COL_STANDARD_TYPE);
		m.put(i++, COL_DESCRIPTION);
		
		return m;
	}

	/**
	 * Evaluates at class load to " length standardname $520 standard $65 standardversion $65
	 * standardtype $20 description $2089;".
	 */
	public static final String STUDY_STANDARDS_SAS_LENGTH_STATEMENT = new StringBuilder()
	.append(" length ")
	.append(COL_STANDARD_NAME).append(" $").append(COL_STANDARD_NAME_VLENGTH)
	.append(" ")
	.append(COL_STANDARD).append(" $").append(COL_STANDARD_VLENGTH)
	.append(" ")
	.append(COL_STANDARD_VERSION).append(" $").append(COL_STANDARD_VERSION_VLENGTH)
	.append(" ")
	.append(COL_STANDARD_TYPE).append(" $").append(COL_STANDARD_TYPE_VLENGTH)
	.append(" ")
	.append(COL_DESCRIPTION).append(" $").append(COL_DESCRIPTION_VLENGTH)
	.append(";").toString();
}
