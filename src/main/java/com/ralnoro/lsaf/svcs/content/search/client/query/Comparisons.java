/*
 * Static factories that fill in the Operator of a Comparison. Only equal has an overload without a
 * case flag, and that overload passes true.
 */
package com.ralnoro.lsaf.svcs.content.search.client.query;

/**
 * Shortcuts to build {@link Comparison}s. A comparison without a case setting is case sensitive.
 */
public final class Comparisons {

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private Comparisons() {
	}

	/**
	 * Fixes caseSensitive to true, so equal("name", "a") builds the same comparison as
	 * equal("name", "a", true).
	 */
	public static Comparison equal(String operand, Object value) {
		return new Comparison(operand, Comparison.Operator.EQUAL, value, true);
	}

	public static Comparison equal(String operand, Object value, boolean caseSensitive) {
		return new Comparison(operand, Comparison.Operator.EQUAL, value, caseSensitive);
	}

	/**
	 * LIKE has no overload without a case flag, so callers always choose the case sensitivity.
	 */
	public static Comparison like(String operand, Object value, boolean caseSensitive) {
		return new Comparison(operand, Comparison.Operator.LIKE, value, caseSensitive);
	}

	public static Comparison lessThanOrEqual(String operand, Object value, boolean caseSensitive) {
		return new Comparison(operand, Comparison.Operator.LESS_THAN_OR_EQUAL, value, caseSensitive);
	}

	public static Comparison greaterThanOrEqual(String operand, Object value, boolean caseSensitive) {
		return new Comparison(operand, Comparison.Operator.GREATER_THAN_OR_EQUAL, value, caseSensitive);
	}
}
