/*
 * Mutable AND/OR node over child constraints; the children can themselves be Predicates, so a
 * query forms a tree.
 */
package com.ralnoro.lsaf.svcs.content.search.client.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins constraints with AND or OR.
 */
public class Predicate implements Constraint {

	private static final long serialVersionUID = 1L;

	public enum Operator {
		AND,
		OR
	}

	/**
	 * Null until setOperator is called; nothing here checks it.
	 */
	private Operator operator;
	/**
	 * Starts as an empty list. getConstraints returns this live list, so callers can add children
	 * to it directly, and setConstraints replaces it by reference without rejecting null.
	 */
	private List<Constraint> constraints = new ArrayList<Constraint>();

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public List<Constraint> getConstraints() {
		return constraints;
	}

	public void setConstraints(List<Constraint> constraints) {
		this.constraints = constraints;
	}

	@Override
	public String toString() {
		return "Predicate [operator=" + operator + ", constraints=" + constraints + "]";
	}
}
