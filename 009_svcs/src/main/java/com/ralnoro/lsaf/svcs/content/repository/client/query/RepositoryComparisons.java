/*
 * Static factory for query constraint objects: comparisons of an operand against a value, set or
 * not-set checks on an operand, and operand-free checks on an item's kind or deletion state. Every
 * comparison helper funnels into one of the two comparison overloads, and isSet and isNotSet
 * funnel into special, so the operand check lives in those three methods only. The
 * RepositorySpecialOperator helpers take no operand and do no checks. The comparison helpers
 * without a flag leave case sensitivity to RepositoryComparison's three-argument constructor.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.query;

import org.springframework.util.Assert;

public final class RepositoryComparisons
{
	/**
	 * Private, so the class cannot be instantiated from outside; callers use the static methods.
	 */
	private RepositoryComparisons()
	{
	}

	/**
	 * Rejects a null, empty or whitespace-only operand with IllegalArgumentException before
	 * building anything; the value is passed through as given, so a null value reaches
	 * RepositoryComparison unchanged.
	 */
	public static RepositoryComparison comparison(String operand, RepositoryComparison.Operator operator, Object value)
	{
		Assert.hasText(operand, "Operand is required");
		return new RepositoryComparison(operand, operator, value);
	}

	/**
	 * Same operand check as the three-argument form, but passes an explicit case-sensitivity flag
	 * on to RepositoryComparison.
	 */
	public static RepositoryComparison comparison(String operand, RepositoryComparison.Operator operator, Object value, boolean caseSensitive)
	{
		Assert.hasText(operand, "Operand is required");
		return new RepositoryComparison(operand, operator, value, caseSensitive);
	}

	/**
	 * For example, equal("name", "a.txt") builds a RepositoryComparison with operand name,
	 * operator EQUAL and value a.txt; equal("  ", "a.txt") fails in comparison before any object
	 * is created.
	 */
	public static RepositoryComparison equal(String operand, Object value)
	{
		return comparison(operand, RepositoryComparison.Operator.EQUAL, value);
	}
	
	public static RepositoryComparison equal(String operand, Object value, boolean caseSensitive)
	{
		return comparison(operand, RepositoryComparison.Operator.EQUAL, value, caseSensitive);
	}

	public static RepositoryComparison notEqual(String operand, Object value)
	{
		return comparison(operand, RepositoryComparison.Operator.NOT_EQUAL, value);
	}
	
	public static RepositoryComparison notEqual(String operand, Object value, boolean caseSensitive)
	{
		return comparison(operand, RepositoryComparison.Operator.NOT_EQUAL, value, caseSensitive);
	}

	public static RepositoryComparison greaterThan(String operand, Object value)
	{
		return comparison(operand, RepositoryComparison.Operator.GREATER_THAN, value);
	}
	
	public static RepositoryComparison greaterThan(String operand, Object value, boolean caseSensitive)
	{
		return comparison(operand, RepositoryComparison.Operator.GREATER_THAN, value, caseSensitive);
	}

	public static RepositoryComparison greaterThanOrEqual(String operand, Object value)
	{
		return comparison(operand, RepositoryComparison.Operator.GREATER_THAN_OR_EQUAL, value);
	}
	
	public static RepositoryComparison greaterThanOrEqual(String operand, Object value, boolean caseSensitive)
	{
		return comparison(operand, RepositoryComparison.Operator.GREATER_THAN_OR_EQUAL, value, caseSensitive);
	}

	public static RepositoryComparison lessThan(String operand, Object value)
	{
		return comparison(operand, RepositoryComparison.Operator.LESS_THAN, value);
	}
	
	public static RepositoryComparison lessThan(String operand, Object value, boolean caseSensitive)
	{
		return comparison(operand, RepositoryComparison.Operator.LESS_THAN, value, caseSensitive);
	}

	public static RepositoryComparison lessThanOrEqual(String operand, Object value)
	{
		return comparison(operand, RepositoryComparison.Operator.LESS_THAN_OR_EQUAL, value);
	}
	
	public static RepositoryComparison lessThanOrEqual(String operand, Object value, boolean caseSensitive)
	{
		return comparison(operand, RepositoryComparison.Operator.LESS_THAN_OR_EQUAL, value, caseSensitive);
	}

	/**
	 * The LIKE and NOT_LIKE helpers hand the value over untouched; no pattern syntax in it is
	 * checked or escaped here.
	 */
	public static RepositoryComparison like(String operand, Object value)
	{
		return comparison(operand, RepositoryComparison.Operator.LIKE, value);
	}
	
	public static RepositoryComparison like(String operand, Object value, boolean caseSensitive)
	{
		return comparison(operand, RepositoryComparison.Operator.LIKE, value, caseSensitive);
	}

	public static RepositoryComparison notLike(String operand, Object value)
	{
		return comparison(operand, RepositoryComparison.Operator.NOT_LIKE, value);
	}
	
	public static RepositoryComparison notLike(String operand, Object value, boolean caseSensitive)
	{
		return comparison(operand, RepositoryComparison.Operator.NOT_LIKE, value, caseSensitive);
	}
	
	/**
	 * isSet and isNotSet go through special, so a blank operand fails the same way as it does for
	 * comparisons.
	 */
	public static RepositorySpecial isSet(String operand)
	{
		return special(operand, RepositorySpecial.Operator.IS_SET);
	}

	public static RepositorySpecial isNotSet(String operand)
	{
		return special(operand, RepositorySpecial.Operator.IS_NOT_SET);
	}

	/**
	 * Beyond the operand check, this also rejects a null operator; each failure raises
	 * IllegalArgumentException with its own message.
	 */
	public static RepositorySpecial special(String operand, RepositorySpecial.Operator operator)
	{
		Assert.hasText(operand, "Special operand is required");
		Assert.notNull(operator, "Special operator is required");
		return new RepositorySpecial(operand, operator);
	}

	/**
	 * Wraps whatever operator is given, null included, without validation; these constraints carry
	 * no operand.
	 */
	public static RepositorySpecialOperator specialOperator(RepositorySpecialOperator.Operator operator)
	{
		return new RepositorySpecialOperator(operator);
	}

	/**
	 * Each shortcut below returns a new RepositorySpecialOperator per call, so changing one result
	 * through setOperator does not affect another caller's.
	 */
	public static RepositorySpecialOperator isFile()
	{
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_FILE);
	}

	public static RepositorySpecialOperator isFolder()
	{
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_FOLDER);
	}

	public static RepositorySpecialOperator isContainer()
	{
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_CONTAINER);
	}

	public static RepositorySpecialOperator isContext()
	{
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_CONTEXT);
	}

	public static RepositorySpecialOperator isFileContext()
	{
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_FILE_CONTEXT);
	}

	public static RepositorySpecialOperator isDeleted()
	{
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_DELETED);
	}

	public static RepositorySpecialOperator isNotDeleted()
	{
		return new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_NOT_DELETED);
	}
}
