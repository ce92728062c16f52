package com.ralnoro.lsaf.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A conditional expression.
 *
 */
public class Condition implements Constraint {

	private static final long serialVersionUID = 2694753998950229037L;

	/**
	 * Enumeration of the supported condition operators.
	 *
	 */
	public enum Operator {

		/** AND composition */
		AND,

		/** OR composition */
		OR;
	}

	private List<Constraint> constraints;
	/**
	 * Left null by the no-argument constructor until operator() or setOperator() is called.
	 */
	private Operator operator;

	/**
	 * Construct a condition expression.
	 */
	public Condition() {
		constraints = new ArrayList<Constraint>();
	}

	/**
	 * Construct a condition expression.
	 *
	 * @param operator operator
	 */
	public Condition(Operator operator) {
		this.operator = operator;
		constraints = new ArrayList<Constraint>();
	}

	/**
	 * Construct a condition expression.
	 *
	 * @param operator operator
	 * @param constraints constraints
	 */
	public Condition(Operator operator, List<Constraint> constraints) {
		this.operator = operator;
		// Keeps the caller's list by reference. Later addConstraint calls modify that same list.
		this.constraints = constraints;
	}

	/**
	 * Gets operator.
	 * 
	 * @return operator
	 */
	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	/**
	 * Gets constraints.
	 * 
	 * @return constraints
	 */
	public List<Constraint> getConstraints() {
		return constraints;
	}

	/**
	 * A null list here makes the next addConstraint throw NullPointerException.
	 */
	public void setConstraints(List<Constraint> constraints) {
		this.constraints = constraints;
	}

	/**
	 * Sets the expression operator.
	 *
	 * @param o operator
	 */
	public Condition operator(Operator o) {
		setOperator(o);
		return this;
	}

	/**
	 * Sets the expression constraints.
	 *
	 * @param cs constraints
	 */
	public Condition constraints(List<Constraint> cs) {
		setConstraints(cs);
		return this;
	}

	/**
	 * Adds an expression constraint.
	 *
	 * @param constraint constraint
	 */
	public Condition addConstraint(Constraint constraint) {
		// Throws UnsupportedOperationException on the fixed-size lists built by the varargs and/or
		// factories.
		constraints.add(constraint);
		return this;
	}

	@Override
	public String toString() {
		return "Condition [constraints=" + constraints +
				", operator=" + operator + "]";
	}

	/**
	 * Creates an AND condition expression.
	 *
	 * @param constraints constraints
	 */
	public static Condition and(List<Constraint> constraints) {
		return new Condition(Operator.AND, constraints);
	}

	/**
	 * Creates an AND condition expression.
	 *
	 * @param constraints constraints
	 */
	public static Condition and(Constraint... constraints) {
		// Arrays.asList returns a fixed-size list backed by the varargs array. Adding to it
		// throws.
		return new Condition(Operator.AND, Arrays.asList(constraints));
	}

	/**
	 * Creates an OR condition expression.
	 *
	 * @param constraints constraints
	 */
	public static Condition or(List<Constraint> constraints) {
		return new Condition(Operator.OR, constraints);
	}

	/**
	 * Creates an OR condition expression.
	 *
	 * @param constraints constraints
	 */
	public static Condition or(Constraint... constraints) {
		return new Condition(Operator.OR, Arrays.asList(constraints));
	}

}
