/*
 * Builds a tree of query constraints: a predicate joins its child constraints with one operator,
 * and because it is itself a constraint, predicates nest. Unlike the comparison, it can be changed
 * after construction.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins constraints with AND or OR.
 */
public class RepositoryPredicate implements RepositoryConstraint
{
	private static final long serialVersionUID = 1L;

	public enum Operator
	{
		AND,
		OR
	}

	private Operator operator;
	private List<RepositoryConstraint> constraints = new ArrayList<RepositoryConstraint>();

	/**
	 * Leaves the operator null until setOperator is called.
	 */
	public RepositoryPredicate()
	{
	}

	public RepositoryPredicate(Operator operator)
	{
		this.operator = operator;
	}

	public Operator getOperator()
	{
		return operator;
	}

	public void setOperator(Operator operator)
	{
		this.operator = operator;
	}

	public List<RepositoryConstraint> getConstraints()
	{
		// Returns the live list, so changes made through it change this predicate.
		return constraints;
	}

	public void setConstraints(List<RepositoryConstraint> constraints)
	{
		this.constraints = constraints;
	}

	public void addConstraint(RepositoryConstraint constraint)
	{
		constraints.add(constraint);
	}

	@Override
	public String toString()
	{
		return "RepositoryPredicate [operator=" + operator + ", constraints=" + constraints + "]";
	}
}
