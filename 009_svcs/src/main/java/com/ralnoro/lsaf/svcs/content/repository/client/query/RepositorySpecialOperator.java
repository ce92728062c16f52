/*
 * Constraint that tests an item's kind or deletion state instead of comparing an operand, held as
 * a single enum operator. The no-argument constructor leaves the operator null until setOperator
 * or operator is called.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.query;

public class RepositorySpecialOperator implements RepositoryConstraint
{
	private static final long serialVersionUID = 1L;
	
	public static enum Operator
	{
		IS_FILE,
		IS_FOLDER,
		IS_CONTAINER,
		IS_CONTEXT,
		IS_FILE_CONTEXT,
		IS_DELETED,
		IS_NOT_DELETED;
	};
	
	private Operator operator;
	
	public RepositorySpecialOperator()
	{
	}
	
	public RepositorySpecialOperator(Operator operator)
	{
		this.operator = operator;
	}

	public Operator getOperator() {
		return operator;
	}
	
	public void setOperator(Operator operator) {
		this.operator = operator;
	}
	
	public RepositorySpecialOperator operator(Operator operator)
	{
		setOperator(operator);
		return this;
	}
	
	@Override
	public String toString()
	{
		return "RepositorySpecialOperator [operator=" + operator + "]";
	}
}
