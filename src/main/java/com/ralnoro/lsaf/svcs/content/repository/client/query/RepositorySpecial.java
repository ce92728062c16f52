package com.ralnoro.lsaf.svcs.content.repository.client.query;

/**
 * A test on the attribute named by the operand that takes no value; the operator names the test.
 */
public class RepositorySpecial implements RepositoryConstraint
{
	private static final long serialVersionUID = 1L;

	private final String operand;
	private final String operator;

	public RepositorySpecial(String operand, String operator)
	{
		this.operand = operand;
		this.operator = operator;
	}

	public String getOperand()
	{
		return operand;
	}

	public String getOperator()
	{
		return operator;
	}

	@Override
	public String toString()
	{
		return "RepositorySpecial [operand=" + operand + ", operator=" + operator + "]";
	}
}
