/*
 * Names the four columns of the study controlled terminology data set and their widths and sort
 * order. Builds the SAS length statement that declares those columns. Each width is a base length
 * times 1.5, rounded.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.util.Arrays;
import java.util.List;

/**
 * Utility class for Study Controlled Terminology constants.
 */

final public class StudyControlTerminologyConstants {
	
	//DataSet Column names
	public static final String COL_DICTIONARY_NAME = "name";
	public static final String COL_RELEASE_DATE = "releasedate";
	public static final String COL_LAST_MODIFIED_DATE = "lastmodifieddate";
	public static final String COL_LAST_MODIFIED_BY = "lastmodifiedby";
	
	//DataSet Column Variable Length
	public static final Integer COL_DICTIONARY_NAME_VLENGTH = Math.round(255 * 1.5f);
	/**
	 * 20 * 1.5f gives 30, 60 gives 90, 32 gives 48, and the name's 255 gives Math.round(382.5f) =
	 * 383.
	 */
	public static final Integer COL_RELEASE_DATE_VLENGTH = Math.round(20 * 1.5f);
	public static final Integer COL_LAST_MODIFIED_DATE_VLENGTH = Math.round(60 * 1.5f);
	public static final Integer COL_LAST_MODIFIED_BY_VLENGTH = Math.round(32 * 1.5f);
	
	/**
	 * Space-separated sort list, giving "name releasedate".
	 */
	public static final String SORT_COLUMNS =  COL_DICTIONARY_NAME + " " + COL_RELEASE_DATE;

	private StudyControlTerminologyConstants() {		
	}
	
	/**
	 * Fixed-size list in the same order as the length statement below.
	 */
	public static final List<String> getRequiredDataSetColumns() {
		return Arrays.asList(COL_DICTIONARY_NAME, COL_RELEASE_DATE, COL_LAST_MODIFIED_DATE, COL_LAST_MODIFIED_BY);
	}
	
	/**
	 * Relies on the width fields being declared above it, since they are set at class
	 * initialization. Result: " length name $383 releasedate $30 lastmodifieddate $90
	 * lastmodifiedby $48;".
	 */
	public static final String CONTROL_TERMINOLOGY_SAS_LENGTH_STATEMENT = new StringBuilder()
			.append(" length ").append(COL_DICTIONARY_NAME).append(" $").append(COL_DICTIONARY_NAME_VLENGTH).append(" ")
			.append(COL_RELEASE_DATE).append(" $").append(COL_RELEASE_DATE_VLENGTH).append(" ")
			.append(COL_LAST_MODIFIED_DATE).append(" $").append(COL_LAST_MODIFIED_DATE_VLENGTH).append(" ")
			.append(COL_LAST_MODIFIED_BY).append(" $").append(COL_LAST_MODIFIED_BY_VLENGTH).append(";")
			.toString();

}
