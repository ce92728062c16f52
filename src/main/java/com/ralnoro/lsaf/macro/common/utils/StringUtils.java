package com.ralnoro.lsaf.macro.common.utils;

/**
 * Null-safe string helpers for the values the macros pass in.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * @return the value without leading and trailing characters up to space, or null for null.
	 */
	public static String trim(String value) {
		return value == null ? null : value.trim();
	}

	/**
	 * @return the value without leading and trailing white space, or null for null.
	 */
	public static String strip(String value) {
		return value == null ? null : value.strip();
	}
}
