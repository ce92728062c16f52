/*
 * Serializable sort key: an operand name plus direction and case-sensitivity flags, set through
 * constructors, setters or fluent methods that return the same instance. Direction is stored once
 * as ascending, and isDescending derives from it.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.query;

import java.io.Serializable;

public class RepositoryOrder implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String operand;
	/**
	 * Defaults to false, so new RepositoryOrder("name") reports isDescending() true unless
	 * ascending() or setAscending(true) is called.
	 */
	private boolean ascending;
	/**
	 * Defaults to true; only the three-argument and copy constructors, setCaseSensitive or
	 * caseInsensitive change it.
	 */
	private boolean caseSensitive = true;
	
	public RepositoryOrder()
	{
	}
	
	public RepositoryOrder(String operand)
	{
		this.operand = operand;
	}

	public RepositoryOrder(String operand, boolean ascending)
	{
		this.operand = operand;
		this.ascending = ascending;
	}
	
	public RepositoryOrder(String operand, boolean ascending, boolean caseSensitive)
	{
		this.operand = operand;
		this.ascending = ascending;
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Copies all three fields, so the new order can be changed without touching the source.
	 */
	public RepositoryOrder(RepositoryOrder order)
	{
		this.operand = order.getOperand();
		this.ascending = order.isAscending();
		this.caseSensitive = order.isCaseSensitive();
	}

	public String getOperand()
	{
		return operand;
	}

	public void setOperand(String operand)
	{
		this.operand = operand;
	}
	
	public void setAscending(boolean ascending)
	{
		this.ascending = ascending;
	}

	/**
	 * Always the negation of ascending, so the two can never disagree.
	 */
	public boolean isDescending()
	{
		return !ascending;
	}
	
	public boolean isAscending()
	{
		return ascending;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public RepositoryOrder ascending()
	{
		setAscending(true);
		return this;
	}

	public RepositoryOrder descending()
	{
		setAscending(false);
		return this;
	}
	
	public RepositoryOrder caseSensitive()
	{
		setCaseSensitive(true);
		return this;
	}

	public RepositoryOrder caseInsensitive()
	{
		setCaseSensitive(false);
		return this;
	}

	public RepositoryOrder operand(String operand)
	{
		setOperand(operand);
		return this;
	}

	@Override
	public String toString()
	{
		return "RepositoryOrder [operand=" + operand + ", ascending=" + ascending + ", caseSensitive=" + caseSensitive + "]";
	}
}
