/*
 * Shared integer origin codes for local, inherited and global entries, plus the origin and
 * priority column keys.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client;

public class StudyDictionaryConstants {
	public static final int ORIGIN_LOCAL = 0;
	public static final int ORIGIN_INHERITED = 1;
	public static final int ORIGIN_GLOBAL = 2;

	public static final String COL_ORIGIN = "origin";
	public static final String COL_PRIORITY = "priority";
}
