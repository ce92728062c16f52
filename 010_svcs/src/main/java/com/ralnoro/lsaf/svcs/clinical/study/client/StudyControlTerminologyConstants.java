package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.util.Arrays;
import java.util.List;

/*
Dictionary Import Configuration.
Required columns (case insensitive):
	name: name of the controlled terminology to load
	releasedate: release date for the controlled terminology to load
	lastmodifieddate: last modified date for the controlled terminology
	lastmodifiedby: last modified user for the controlled terminology
	*/
public final class StudyControlTerminologyConstants {
	
	private StudyControlTerminologyConstants() {
	}
	public static final String COL_DICTIONARY_NAME = "name";
	public static final String COL_RELEASE_DATE = "releasedate"; 
	public static final String COL_LAST_MODIFIED_DATE = "lastmodifieddate";
	public static final String COL_LAST_MODIFIED_BY = "lastmodifiedby";
		
	
	/**
	 * Lengths are limit times 2.04, rounded: 20 gives 40.8, so 41; 60 gives 122.4, so 122; 32
	 * gives 65.28, so 65.
	 */
	public static final Integer COL_DICTIONARY_NAME_VLENGTH = Math.round(255*2.04f);
	public static final Integer COL_RELEASE_DATE_VLENGTH = Math.round(20*2.04f);
	public static final Integer COL_LAST_MODIFIED_DATE_VLENGTH = Math.round(60*2.04f);
	public static final Integer COL_LAST_MODIFIED_BY_VLENGTH = Math.round(32*2.04f);
	
	/**
	 * Sorts by name, then release date; the names are space-separated.
	 */
	public static final String SORT_COLUMNS = COL_DICTIONARY_NAME  + " " + COL_RELEASE_DATE ;
	
	public static final List<String> getRequiredDataSetColumns(){
		return Arrays.asList(COL_DICTIONARY_NAME,COL_RELEASE_DATE,COL_LAST_MODIFIED_DATE,COL_LAST_MODIFIED_BY);
	}
	
	/**
	 * Columns appear in the same order as getRequiredDataSetColumns, giving " length name $520
	 * releasedate $41 lastmodifieddate $122 lastmodifiedby $65;".
	 */
	public static final String CONTROL_TERMINOLOGY_SAS_LENGTH_STATEMENT = new StringBuilder()
	.append(" length ")
	.append(COL_DICTIONARY_NAME).append(" $").append(COL_DICTIONARY_NAME_VLENGTH)
	.append(" ")
	.append(COL_RELEASE_DATE).append(" $").append(COL_RELEASE_DATE_VLENGTH)
	.append(" ")
	.append(COL_LAST_MODIFIED_DATE).append(" $").append(COL_LAST_MODIFIED_DATE_VLENGTH)
	.append(" ")
	.append(COL_LAST_MODIFIED_BY).append(" $").append(COL_LAST_MODIFIED_BY_VLENGTH)
	.append(";").toString();
}
