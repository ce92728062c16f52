/*
 * Names the four columns of a controlled terminology data set, their character lengths, the sort
 * order and a SAS length statement built from them.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.util.Arrays;
import java.util.List;

public final class StudyControlTerminologyConstants {
	public static final String COL_DICTIONARY_NAME = "name";
	public static final String COL_RELEASE_DATE = "releasedate";
	public static final String COL_LAST_MODIFIED_DATE = "lastmodifieddate";
	public static final String COL_LAST_MODIFIED_BY = "lastmodifiedby";

	/**
	 * Math.round on a float yields an int boxed to Integer: 520.2f gives 520, 40.8f gives 41,
	 * 122.399994f gives 122 and 65.28f gives 65.
	 */
	public static final Integer COL_DICTIONARY_NAME_VLENGTH = Math.round(520.2f);
	public static final Integer COL_RELEASE_DATE_VLENGTH = Math.round(40.8f);
	public static final Integer COL_LAST_MODIFIED_DATE_VLENGTH = Math.round(122.399994f);
	public static final Integer COL_LAST_MODIFIED_BY_VLENGTH = Math.round(65.28f);

	public static final String SORT_COLUMNS = COL_DICTIONARY_NAME + " " + COL_RELEASE_DATE;

	private StudyControlTerminologyConstants() {
	}

	public static List<String> getRequiredDataSetColumns() {

		return Arrays.asList(COL_DICTIONARY_NAME, COL_RELEASE_DATE, COL_LAST_MODIFIED_DATE, COL_LAST_MODIFIED_BY);
	}

	/**
	 * Declared after the lengths so they are set during class initialization; yields " length name
	 * $520 releasedate $41 lastmodifieddate $122 lastmodifiedby $65;".
	 */
	public static final String CONTROL_TERMINOLOGY_SAS_LENGTH_STATEMENT = " length " + COL_DICTIONARY_NAME + " $" + COL_DICTIONARY_NAME_VLENGTH + " " + COL_RELEASE_DATE
			+ " $" + COL_RELEASE_DATE_VLENGTH + " " + COL_LAST_MODIFIED_DATE + " $" + COL_LAST_MODIFIED_DATE_VLENGTH + " " + COL_LAST_MODIFIED_BY + " $"
			+ COL_LAST_MODIFIED_BY_VLENGTH + ";";
}
