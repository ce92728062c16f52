/*
 * Holds one attribute comparison of a repository query: the operand names the attribute, the
 * operator picks the test and the value is what the attribute is compared with. Every field is
 * final and set once in the constructor, and the three-argument constructor delegates with case
 * sensitivity on.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.query;

/**
 * Compares the attribute named by the operand with a value.
 */
public class RepositoryComparison implements RepositoryConstraint
{
	private static final long serialVersionUID = 1L;

	public enum Operator
	{
		EQUAL,
		NOT_EQUAL,
		LESS_THAN,
		GREATER_THAN,
		LESS_THAN_OR_EQUAL,
		GREATER_THAN_OR_EQUAL,
		LIKE,
		NOT_LIKE
	}

	private final String operand;
	private final Operator operator;
	/**
	 * Typed as Object so any kind of value fits; nothing here checks that its type suits the
	 * operator.
	 */
	private final Object value;
	private final boolean caseSensitive;

	/**
	 * A comparison without a case setting compares case sensitively.
	 */
	public RepositoryComparison(String operand, Operator operator, Object value)
	{
		this(operand, operator, value, true);
	}

	public RepositoryComparison(String operand, Operator operator, Object value, boolean caseSensitive)
	{
		this.operand = operand;
		this.operator = operator;
		this.value = value;
		this.caseSensitive = caseSensitive;
	}

	public String getOperand()
	{
		return operand;
	}

	public Operator getOperator()
	{
		return operator;
	}

	public Object getValue()
	{
		return value;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	@Override
	public String toString()
	{
		return "RepositoryComparison [operand=" + operand + ", operator=" + operator + ", value=" + value + ", caseSensitive=" + caseSensitive + "]";
	}
}
