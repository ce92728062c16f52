package com.ralnoro.lsaf.query;

import java.io.Serializable;

import org.springframework.util.Assert;

/**
 * A comparison expression.
 *
 *
 */
public class Comparison implements Constraint {

	private static final long serialVersionUID = 2563122955299720874L;

	/**
	 * Enumeration of the supported comparison operators.
	 *
	 */
	public enum Operator {

		/** = */
		EQUAL,

		/** <> */
		NOT_EQUAL,

		/** < */
		LESS_THAN,

		/** > */
		GREATER_THAN,

		/** <= */
		LESS_THAN_OR_EQUAL,

		/** >= */
		GREATER_THAN_OR_EQUAL,

		/** like */
		LIKE,

		/** not like */
		NOT_LIKE;
	}

	/**
	 * Only the static factories reject a null column. The constructors and setColumn accept one.
	 */
	private Column column;
	private Operator operator;
	/**
	 * Must be Serializable so the whole constraint tree can be serialized. Nothing here checks it
	 * against the column's type.
	 */
	private Serializable value;
	/**
	 * Case sensitive unless the four-argument constructor, setCaseSensitive(false) or
	 * caseInsensitive() clears it.
	 */
	private boolean caseSensitive = true;

	/**
	 * Construct a comparison expression.
	 *
	 * @param column column
	 * @param operator operator
	 * @param value value
	 */
	public Comparison(Column column, Operator operator, Serializable value) {
		// No argument is checked here; any of the three may be null.
		this.column = column;
		this.operator = operator;
		this.value = value;
	}

	/**
	 * Construct a comparison expression.
	 *
	 * @param column column
	 * @param operator operator
	 * @param value value
	 * @param caseSensitive case sensitive
	 */
	public Comparison(Column column, Operator operator, Serializable value, boolean caseSensitive) {
		this.column = column;
		this.operator = operator;
		this.value = value;
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Gets column.
	 * 
	 * @return column
	 */
	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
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
	 * Gets value.
	 *
	 * @return value
	 */
	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	/**
	 * Gets case sensitive.
	 *
	 * @return true if the comparison is case sensitive; otherwise, false
	 */
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * This is the default.
	 *
	 */
	public Comparison caseSensitive() {
		// Mutates this instance and returns it. A Comparison shared in several conditions changes
		// in all of them.
		setCaseSensitive(true);
		return this;
	}

	public Comparison caseInsensitive() {
		setCaseSensitive(false);
		return this;
	}

	/**
	 * The column to compare.
	 *
	 */
	public Comparison column(Column column) {
		// Unlike the static factories, this accepts a null column.
		setColumn(column);
		return this;
	}

	/**
	 * The operator for the comparison.
	 *
	 */
	public Comparison operator(Operator o) {
		setOperator(o);
		return this;
	}

	/**
	 * The value to compare against.
	 *
	 */
	public Comparison value(Serializable v) {
		setValue(v);
		return this;
	}

	@Override
	public String toString() {
		return "Comparison [column=" + column + ", operator=" + operator + ", value=" + value +
				", caseSensitive=" + caseSensitive + "]";
	}

	/**
	 * Creates a comparison expression.
	 *
	 * @param column column
	 * @param operator operator
	 * @param value value
	 */
	public static Comparison comparison(Column column, Operator operator, Serializable value) {
		// Spring's Assert.notNull throws IllegalArgumentException with this message. Operator and
		// value are not checked, so a null value passes through.
		Assert.notNull(column, "Column is required.");
		return new Comparison(column, operator, value);
	}

	/**
	 * Creates a comparison expression.
	 *
	 * @param column column
	 * @param operator operator
	 * @param value value
	 * @param caseSensitive case sensitive
	 */
	public static Comparison comparison(Column column, Operator operator, Serializable value, boolean caseSensitive) {
		// Same column check as the three-argument form. Operator and value pass unchecked.
		Assert.notNull(column, "Column is required.");
		return new Comparison(column, operator, value, caseSensitive);
	}

	/**
	 * Creates an equal comparison expression.
	 *
	 * @param column column
	 * @param value value
	 */
	public static Comparison equal(Column column, Serializable value) {
		// Every named factory delegates to comparison, so all of them get the column check. The
		// forms without a flag are case sensitive.
		return comparison(column, Operator.EQUAL, value);
	}

	/**
	 * Creates an equal comparison expression.
	 *
	 * @param column column
	 * @param value value
	 * @param caseSensitive case sensitive
	 */
	public static Comparison equal(Column column, Serializable value, boolean caseSensitive) {
		return comparison(column, Operator.EQUAL, value, caseSensitive);
	}

	/**
	 * Creates a not equal comparison expression.
	 *
	 * @param column column
	 * @param value value
	 */
	public static Comparison notEqual(Column column, Serializable value) {
		return comparison(column, Operator.NOT_EQUAL, value);
	}

	/**
	 * Creates a not equal comparison expression.
	 *
	 * @param column column
	 * @param value value
	 * @param caseSensitive case sensitive
	 */
	public static Comparison notEqual(Column column, Serializable value, boolean caseSensitive) {
		return comparison(column, Operator.NOT_EQUAL, value, caseSensitive);
	}

	/**
	 * Creates a greater than comparison expression.
	 *
	 * @param column column
	 * @param value value
	 */
	public static Comparison greaterThan(Column column, Serializable value) {
		return comparison(column, Operator.GREATER_THAN, value);
	}

	/**
	 * Creates a greater than comparison expression.
	 *
	 * @param column column
	 * @param value value
	 * @param caseSensitive case sensitive
	 */
	public static Comparison greaterThan(Column column, Serializable value, boolean caseSensitive) {
		return comparison(column, Operator.GREATER_THAN, value, caseSensitive);
	}

	/**
	 * Creates a greater than or equal comparison expression.
	 *
	 * @param column column
	 * @param value value
	 */
	public static Comparison greaterThanOrEqual(Column column, Serializable value) {
		return comparison(column, Operator.GREATER_THAN_OR_EQUAL, value);
	}

	/**
	 * Creates a greater than or equal comparison expression.
	 *
	 * @param column column
	 * @param value value
	 * @param caseSensitive case sensitive
	 */
	public static Comparison greaterThanOrEqual(Column column, Serializable value, boolean caseSensitive) {
		return comparison(column, Operator.GREATER_THAN_OR_EQUAL, value, caseSensitive);
	}

	/**
	 * Creates a less than comparison expression.
	 *
	 * @param column column
	 * @param value value
	 */
	public static Comparison lessThan(Column column, Serializable value) {
		return comparison(column, Operator.LESS_THAN, value);
	}

	/**
	 * Creates a less than comparison expression.
	 *
	 * @param column column
	 * @param value value
	 * @param caseSensitive case sensitive
	 */
	public static Comparison lessThan(Column column, Serializable value, boolean caseSensitive) {
		return comparison(column, Operator.LESS_THAN, value, caseSensitive);
	}

	/**
	 * Creates a less than or equal comparison expression.
	 *
	 * @param column column
	 * @param value value
	 */
	public static Comparison lessThanOrEqual(Column column, Serializable value) {
		return comparison(column, Operator.LESS_THAN_OR_EQUAL, value);
	}

	/**
	 * Creates a less than or equal comparison expression.
	 *
	 * @param column column
	 * @param value value
	 * @param caseSensitive case sensitive
	 */
	public static Comparison lessThanOrEqual(Column column, Serializable value, boolean caseSensitive) {
		return comparison(column, Operator.LESS_THAN_OR_EQUAL, value, caseSensitive);
	}

	/**
	 * Creates a like comparison expression.
	 *
	 * @param column column
	 * @param value value
	 */
	public static Comparison like(Column column, Serializable value) {
		// The pattern is passed through as given. No wildcard escaping happens here.
		return comparison(column, Operator.LIKE, value);
	}

	/**
	 * Creates a like comparison expression.
	 *
	 * @param column column
	 * @param value value
	 * @param caseSensitive case sensitive
	 */
	public static Comparison like(Column column, Serializable value, boolean caseSensitive) {
		return comparison(column, Operator.LIKE, value, caseSensitive);
	}

	/**
	 * Creates a not like comparison expression.
	 *
	 * @param column column
	 * @param value value
	 */
	public static Comparison notLike(Column column, Serializable value) {
		return comparison(column, Operator.NOT_LIKE, value);
	}

	/**
	 * Creates a not like comparison expression.
	 *
	 * @param column column
	 * @param value value
	 * @param caseSensitive case sensitive
	 */
	public static Comparison notLike(Column column, Serializable value, boolean caseSensitive) {
		return comparison(column, Operator.NOT_LIKE, value, caseSensitive);
	}
}
