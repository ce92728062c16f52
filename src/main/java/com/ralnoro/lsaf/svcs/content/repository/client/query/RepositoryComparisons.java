/*
 * Static factory for query constraints. Each named comparison method fixes a
 * RepositoryComparison.Operator and forwards to one of the two comparison overloads, which check
 * that the operand is non-blank before constructing the comparison. Overloads without a
 * caseSensitive flag use the RepositoryComparison constructor that omits it, leaving case handling
 * to that class's default. special builds a RepositorySpecial from two required strings, and
 * isFile, isContainer, isContext and isFileContext each wrap one
 * RepositorySpecialOperator.Operator value. The class holds no state, so calls can be made in any
 * order.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.query;

import org.springframework.util.Assert;

/**
 * {@link RepositoryComparisons} defines a set of helper methods to ease creation of {@link RepositoryConstraint}s.
 */
public final class RepositoryComparisons {

	/**
	 * The private constructor keeps the class from being instantiated; every member is static.
	 */
	private RepositoryComparisons() {
	}

	public static RepositoryComparison comparison(final String operand, final RepositoryComparison.Operator operator, final Object value) {
		// Assert.hasText throws IllegalArgumentException when operand is null, empty or only
		// whitespace, such as "  ". operator and value are not checked, so a null operator or
		// value passes through to the constructor.
		Assert.hasText(operand, "Operand is required");

		return new RepositoryComparison(operand, operator, value);
	}

	/**
	 * Applies the same operand check as the overload above and passes caseSensitive through
	 * unchanged.
	 */
	public static RepositoryComparison comparison(final String operand, final RepositoryComparison.Operator operator, final Object value, final boolean caseSensitive) {
		Assert.hasText(operand, "Operand is required");

		return new RepositoryComparison(operand, operator, value, caseSensitive);
	}

	/**
	 * Each operator helper below routes through comparison, so all of them share the operand check
	 * and its exception.
	 */
	public static RepositoryComparison equal(final String operand, final Object value) {
		return comparison(operand, RepositoryComparison.Operator.EQUAL, value);
	}

	public static RepositoryComparison equal(final String operand, final Object value, final boolean caseSensitive) {
		return comparison(operand, RepositoryComparison.Operator.EQUAL, value, caseSensitive);
	}

	public static RepositoryComparison notEqual(final String operand, final Object value) {
		return comparison(operand, RepositoryComparison.Operator.NOT_EQUAL, value);
	}

	public static RepositoryComparison notEqual(final String operand, final Object value, final boolean caseSensitive) {
		return comparison(operand, RepositoryComparison.Operator.NOT_EQUAL, value, caseSensitive);
	}

	public static RepositoryComparison greaterThan(final String operand, final Object value) {
		return comparison(operand, RepositoryComparison.Operator.GREATER_THAN, value);
	}

	public static RepositoryComparison greaterThan(final String operand, final Object value, final boolean caseSensitive) {
		return comparison(operand, RepositoryComparison.Operator.GREATER_THAN, value, caseSensitive);
	}

	
	public static RepositoryComparison greaterThanOrEqual(final String operand, final Object value) {
		return comparison(operand, RepositoryComparison.Operator.GREATER_THAN_OR_EQUAL, value);
	}

	public static RepositoryComparison greaterThanOrEqual(final String operand, final Object value, final boolean caseSensitive) {
		return comparison(operand, RepositoryComparison.Operator.GREATER_THAN_OR_EQUAL, value, caseSensitive);
	}

	public static RepositoryComparison lessThan(final String operand, final Object value) {
		return comparison(operand, RepositoryComparison.Operator.LESS_THAN, value);
	}

	public static RepositoryComparison lessThan(final String operand, final Object value, final boolean caseSensitive) {
		return comparison(operand, RepositoryComparison.Operator.LESS_THAN, value, caseSensitive);
	}

	
	public static RepositoryComparison lessThanOrEqual(final String operand, final Object value) {
		return comparison(operand, RepositoryComparison.Operator.LESS_THAN_OR_EQUAL, value);
	}

	public static RepositoryComparison lessThanOrEqual(final String operand, final Object value, final boolean caseSensitive) {
		return comparison(operand, RepositoryComparison.Operator.LESS_THAN_OR_EQUAL, value, caseSensitive);
	}
		
	/**
	 * value is passed unchanged; no escaping or wildcard handling is done here.
	 */
	public static RepositoryComparison like(final String operand, final Object value) {
		return comparison(operand, RepositoryComparison.Operator.LIKE, value);
	}
	
	public static RepositoryComparison like(final String operand, final Object value, final boolean caseSensitive) {
		return comparison(operand, RepositoryComparison.Operator.LIKE, value, caseSensitive);
	}
	
	public static RepositoryComparison notLike(final String operand, final Object value) {
		return comparison(operand, RepositoryComparison.Operator.NOT_LIKE, value);
	}	
	
	public static RepositoryComparison notLike(final String operand, final Object value, final boolean caseSensitive) {
		return comparison(operand, RepositoryComparison.Operator.NOT_LIKE, value, caseSensitive);
	}
	
	public static RepositorySpecial special(final String operand, final String operator) {
		// Operand and operator are checked in that order, so when both are blank only the operand
		// message is reported.
		Assert.hasText(operand, "Special operand is required");
		Assert.hasText(operator, "Special operator is required");

		return new RepositorySpecial(operand, operator);		
	}
	
	/**
	 * Unlike special, nothing is checked here, so a null operator yields a
	 * RepositorySpecialOperator holding null.
	 */
	public static RepositorySpecialOperator specialOperator(final RepositorySpecialOperator.Operator operator) {
		return new RepositorySpecialOperator(operator);
	}

	/**
	 * This and the three methods below are shortcuts equal to specialOperator called with one
	 * fixed Operator value.
	 */
	public static RepositorySpecialOperator isFile() {
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_FILE);
	}

	public static RepositorySpecialOperator isContainer() {
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_CONTAINER);
	}
	
	public static RepositorySpecialOperator isContext() {
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_CONTEXT);
	}
	
	public static RepositorySpecialOperator isFileContext() {
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_FILE_CONTEXT);
	}	
	
}
