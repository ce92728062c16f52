package com.ralnoro.lsaf.svcs.clinical.report.impl;

/**
 * Comparisons used to sort the rows of the comparison reports.
 */
public final class ComparisonHelper {

	private ComparisonHelper() {
	}

	/**
	 * Compares two strings where either may be null; null sorts before any string.
	 *
	 * @return a negative number, zero or a positive number as s1 sorts before, with or after s2
	 */
	public static int nullSafeStringComparator(String s1, String s2) {
		if (s1 == null) {
			return (s2 == null) ? 0 : -1;
		}
		if (s2 == null) {
			return 1;
		}
		return s1.compareTo(s2);
	}
}
