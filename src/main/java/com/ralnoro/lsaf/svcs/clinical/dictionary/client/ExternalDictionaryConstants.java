/*
 * Defines labels, dataset column names, column length limits and SAS-ready strings for external
 * dictionary import and export. Display lengths are derived from the maximum lengths, and the SAS
 * length statement is assembled from both, so changing a maximum changes every value built from
 * it.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * External Dictionary Constants 
 */
public final class ExternalDictionaryConstants {

	/**
	 * A private constructor keeps this static-only class from being instantiated.
	 */
	private ExternalDictionaryConstants() {}
	
	public static final String REFERENCENAME = "Name";
	public static final String SHORTNAME = "Short Name";
	public static final String DATATYPE = "Data Type";
	public static final String DESCRIPTION = "Description";
	public static final String DICTIONARYNAME = "Dictionary";
	public static final String DICTIONARYVERSION = "Dictionary Version";
	public static final String DICTIONARYHREF = "href";
	
	//Dataset 
	public static final String COL_REFERENCENAME = "name" ;
	public static final String COL_SHORTNAME = "shortname" ;
	public static final String COL_DATATYPE = "datatype" ;
	public static final String COL_DESCRIPTION = "description" ;
	public static final String COL_DICTIONARYNAME = "dictionary" ;
	public static final String COL_DICTIONARYVERSION = "dictionaryversion" ;
	public static final String COL_DICTIONARYHREF = "href" ;
	
	//Maximum column length
	public static final Integer COL_REFERENCENAME_MAX_LENGTH = 255;
	/**
	 * Maximum character lengths of the dataset columns; each one feeds the matching VLENGTH value
	 * below.
	 */
	public static final Integer COL_SHORTNAME_MAX_LENGTH = 70;
	public static final Integer COL_DATATYPE_MAX_LENGTH = 8;
	public static final Integer COL_DESCRIPTION_MAX_LENGTH = 1024;
	public static final Integer COL_DICTIONARYNAME_MAX_LENGTH = 256;
	public static final Integer COL_DICTIONARYVERSION_MAX_LENGTH = 256;
	public static final Integer COL_DICTIONARYHREF_MAX_LENGTH = 2048;

	//Length with breadth 
	public static final Integer COL_REFERENCENAME_VLENGTH = Math.round(COL_REFERENCENAME_MAX_LENGTH * 1.5f);
	/**
	 * Each VLENGTH is the maximum times 1.5, rounded by Math.round on a float: 70 gives 105, 8
	 * gives 12, and 255 gives 382.5, which rounds to 383.
	 */
	public static final Integer COL_SHORTNAME_VLENGTH = Math.round(COL_SHORTNAME_MAX_LENGTH * 1.5f);
	public static final Integer COL_DATATYPE_VLENGTH = Math.round(COL_DATATYPE_MAX_LENGTH * 1.5f);
	public static final Integer COL_DESCRIPTION_VLENGTH = Math.round(COL_DESCRIPTION_MAX_LENGTH * 1.5f);
	public static final Integer COL_DICTIONARYNAME_VLENGTH = Math.round(COL_DICTIONARYNAME_MAX_LENGTH * 1.5f);
	public static final Integer COL_DICTIONARYVERSION_VLENGTH = Math.round(COL_DICTIONARYVERSION_MAX_LENGTH * 1.5f);
	public static final Integer COL_DICTIONARYHREF_VLENGTH = Math.round(COL_DICTIONARYHREF_MAX_LENGTH * 1.5f);

	//Required columns for import
	public static final List<String> getRequiredDataSetColumns() {
		// Arrays.asList returns a new fixed-size list on each call, so callers get a fresh list
		// but cannot add or remove elements.
		return Arrays.asList(COL_SHORTNAME, COL_REFERENCENAME, COL_DATATYPE, COL_DICTIONARYNAME, COL_DICTIONARYVERSION);
	}
	
	//Optional columns for import	
	public static final List<String> getOptionalDataSetColumns() {
		return Arrays.asList(COL_DESCRIPTION, COL_DICTIONARYHREF);
	}
	
	//Columns in order for template	
	public static final Map<Integer, String> getOrderedDataSetColumns() {
		// The comparator orders keys the same way as natural Integer ordering, so iterating the
		// map returns the columns by their index keys.
		Map<Integer, String> columns = new TreeMap<Integer, String>(new Comparator<Integer>() {

			@Override
			public int compare(Integer o1, Integer o2) {
				return o1.compareTo(o2);
			}
			
		});
		
		// Post-increment makes the first key 0; the six entries get keys 0 to 5 in the order
		// listed.
		int index = 0;
		columns.put(index++,COL_REFERENCENAME);
		columns.put(index++,COL_DATATYPE);
		columns.put(index++,COL_DESCRIPTION);
		columns.put(index++,COL_DICTIONARYNAME);
		columns.put(index++,COL_DICTIONARYVERSION);
		columns.put(index++,COL_DICTIONARYHREF);
		
		// A new map is built on every call, so a caller changing it does not affect later calls.
		return columns;
	}
	
	/**
	 * Space-separated column names matching the values of COL_SHORTNAME, COL_DICTIONARYNAME,
	 * COL_DICTIONARYVERSION and COL_DATATYPE.
	 */
	public static final String SORT_COLUMNS = "shortname dictionary dictionaryversion datatype";
	
	/**
	 * The $ prefix declares character lengths; with the values above the statement reads " length
	 * shortname $105 name $383 datatype $12 description $1536 dictionary $384 dictionaryversion
	 * $384 href $3072;".
	 */
	public static final String EXTERNAL_DICTIONARY_SAS_LENGTH_STATEMENT =
			" length "+ COL_SHORTNAME +" $"+COL_SHORTNAME_VLENGTH+" "+ COL_REFERENCENAME +" $"+COL_REFERENCENAME_VLENGTH+" " + COL_DATATYPE +" $"+COL_DATATYPE_VLENGTH+" " + 
			COL_DESCRIPTION +" $"+COL_DESCRIPTION_VLENGTH+" " + COL_DICTIONARYNAME +" $"+COL_DICTIONARYNAME_VLENGTH+" "+COL_DICTIONARYVERSION+" $"+COL_DICTIONARYVERSION_VLENGTH+" "+COL_DICTIONARYHREF+" $"+COL_DICTIONARYHREF_VLENGTH+";";
}
