/*
 * Immutable query node that pairs an attribute name, an Operator and a value. It evaluates nothing
 * itself, so the value types each operator accepts and how caseSensitive applies are decided by
 * whatever consumes the query.
 */
package com.ralnoro.lsaf.svcs.content.search.client.query;

/**
 * Compares the attribute named by the operand with a value.
 */
public class Comparison implements Constraint {

	private static final long serialVersionUID = 1L;

	public enum Operator {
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
	 * Typed as Object, so any value, including null, is accepted without a check.
	 */
	private final Object value;
	private final boolean caseSensitive;

	public Comparison(String operand, Operator operator, Object value, boolean caseSensitive) {
		this.operand = operand;
		this.operator = operator;
		this.value = value;
		this.caseSensitive = caseSensitive;
	}

	public String getOperand() {
		return operand;
	}

	public Operator getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	@Override
	public String toString() {
		// String concatenation prints a null operand or value as the text null.
		return "Comparison [operand=" + operand + ", operator=" + operator + ", value=" + value + ", caseSensitive=" + caseSensitive + "]";
	}
}
