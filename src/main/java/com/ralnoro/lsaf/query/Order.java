package com.ralnoro.lsaf.query;

import java.io.Serializable;

import org.springframework.util.Assert;

/**
 * Represents an order by criteria.
 *
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private Column column;
	/**
	 * Descending by default. new Order(column) and Query.order(Column...) sort descending unless
	 * ascending() is called.
	 */
	private boolean ascending = false;
	/**
	 * Case sensitive by default, the same as Comparison.
	 */
	private boolean caseSensitive = true;

	/**
	 * Construct an order by criteria.
	 */
	public Order() {
	}

	/**
	 * Construct an order by criteria.
	 *
	 * @param column column
	 */
	public Order(Column column) {
		this.column = column;
	}

	/**
	 * Construct an order by criteria.
	 *
	 * @param column column
	 * @param ascending ascending
	 */
	public Order(Column column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}

	/**
	 * Construct an order by criteria.
	 *
	 * @param column column
	 * @param ascending ascending
	 * @param caseSensitive case sensitive
	 */
	public Order(Column column, boolean ascending, boolean caseSensitive) {
		this.column = column;
		this.ascending = ascending;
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

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * Gets whether ordering should be descending or ascending.
	 *
	 * @return true if the order is descending false if order is ascending
	 */
	public boolean isDescending() {
		// Always the negation of ascending; there is no separate descending field.
		return !ascending;
	}

	/**
	 * Gets whether ordering should be descending or ascending.
	 *
	 * @return true if the order is ascending false if order is descending
	 */
	public boolean isAscending() {
		return ascending;
	}

	/**
	 * Gets whether value column comparison is case sensitive or not.
	 *
	 * @return true if the ordering is case sensitive; otherwise, false
	 */
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * The fluent setters mutate and return this instance, not a copy.
	 */
	public Order ascending() {
		setAscending(true);
		return this;
	}

	public Order descending() {
		setAscending(false);
		return this;
	}

	public Order caseSensitive() {
		setCaseSensitive(true);
		return this;
	}

	public Order caseInsensitive() {
		setCaseSensitive(false);
		return this;
	}

	/**
	 * No null check here, unlike order(...).
	 */
	public Order column(Column column) {
		setColumn(column);
		return this;
	}

	@Override
	public String toString() {
		return "Order [column=" + column + ", ascending=" + ascending +
				", caseSensitive=" + caseSensitive + "]";
	}

	/**
	 * Creates an order by criteria.
	 *
	 * @param column column
	 * @param ascending ascending
	 */
	public static Order order(Column column, boolean ascending) {
		// Throws IllegalArgumentException for a null column. The ascending and descending
		// factories skip this check.
		Assert.notNull(column, "Column is required.");
		return new Order(column, ascending);
	}

	/**
	 * Creates an order by criteria.
	 *
	 * @param column column
	 * @param ascending ascending
	 * @param caseSensitive case sensitive
	 */
	public static Order order(Column column, boolean ascending, boolean caseSensitive) {
		Assert.notNull(column, "Column is required.");
		return new Order(column, ascending, caseSensitive);
	}

	/**
	 * Creates an ascending order by criteria.
	 *
	 * @param column column
	 */
	public static Order ascending(Column column) {
		// No column check here, so a null column is accepted.
		return new Order(column, true);
	}

	/**
	 * Creates an ascending order by criteria.
	 *
	 * @param column column
	 * @param caseSensitive case sensitive
	 */
	public static Order ascending(Column column, boolean caseSensitive) {
		return new Order(column, true, caseSensitive);
	}

	/**
	 * Creates a descending order by criteria.
	 *
	 * @param column column
	 */
	public static Order descending(Column column) {
		return new Order(column, false);
	}

	/**
	 * Creates a descending order by criteria.
	 *
	 * @param column column
	 * @param caseSensitive case sensitive
	 */
	public static Order descending(Column column, boolean caseSensitive) {
		return new Order(column, false, caseSensitive);
	}

}
