package com.ralnoro.lsaf.svcs.content.search.client.query;

/**
 * A test on the attribute named by the operand that takes no value; the operator names the test.
 */
public class Special implements Constraint {

	private static final long serialVersionUID = 1L;

	private final String operand;
	private final String operator;

	public Special(String operand, String operator) {
		this.operand = operand;
		this.operator = operator;
	}

	public String getOperand() {
		return operand;
	}

	public String getOperator() {
		return operator;
	}

	@Override
	public String toString() {
		return "Special [operand=" + operand + ", operator=" + operator + "]";
	}
}
