package com.ralnoro.lsaf.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a query.
 *
 */
public abstract class Query implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty mutable list. After select(List) or setColumns it is the caller's list
	 * instead.
	 */
	private List<Column> columns = new ArrayList<Column>();
	/**
	 * Null means no constraint was set.
	 */
	private Constraint constraint = null;
	private List<Order> order = new ArrayList<Order>();
	private boolean includeColumnNames = true;

	/**
	 * Gets columns.
	 * 
	 * @return columns
	 */
	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	/**
	 * Gets constraint.
	 * 
	 * @return constraint
	 */
	public Constraint getConstraint() {
		return constraint;
	}

	public void setConstraint(Constraint constraint) {
		this.constraint = constraint;
	}

	/**
	 * Gets order list
	 * 
	 * @return order
	 */
	public List<Order> getOrder() {
		return order;
	}

	public void setOrder(List<Order> order) {
		this.order = order;
	}

	public boolean isIncludeColumnNames() {
		return includeColumnNames;
	}

	public void setIncludeColumnNames(boolean includeColumnNames) {
		this.includeColumnNames = includeColumnNames;
	}

	/**
	 * Specify the columns for the select list.
	 *
	 * @param columns columns
	 */
	public Query select(Column... columns) {
		for (Column column : columns) {
			// Appends to the current list. After select(List) that is the caller's list, and an
			// unmodifiable one throws here.
			this.columns.add(column);
		}

		return this;
	}

	/**
	 * Specify the columns for the select list.
	 *
	 * @param columns columns
	 */
	public Query select(List<Column> columns) {
		// Replaces the list rather than appending, so columns added earlier are dropped.
		this.columns = columns;
		return this;
	}

	/**
	 * Specify the constraint for the condition.
	 *
	 * @param c constraint
	 */
	public Query constrain(Constraint c) {
		constraint = c;
		return this;
	}

	/**
	 * Specify the columns for the order by.
	 *
	 * @param columns columns
	 */
	public final Query order(Column... columns) {
		for (Column column : columns) {
			// new Order(column) is descending by default, so these columns sort descending.
			order.add(new Order(column));
		}

		return this;
	}

	/**
	 * Specify the columns for the order by.
	 *
	 * @param orders list of orders
	 */
	public final Query order(Order...orders) {
		for (Order order : orders) {
			this.order.add(order);
		}

		return this;
	}

	/**
	 * Specify whether column names should be included in the results.
	 *
	 * @param includeColumnNames true if column names should be included; otherwise, false
	 */
	public final Query includeColumnNames(boolean includeColumnNames) {
		setIncludeColumnNames(includeColumnNames);
		return this;
	}

	@Override
	public String toString() {
		// Omits the columns and the includeColumnNames flag.
		return getClass().getSimpleName() + " [constraint=" + constraint +
				", order=" + order + "]";
	}

}
