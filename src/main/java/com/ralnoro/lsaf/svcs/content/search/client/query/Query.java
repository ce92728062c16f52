package com.ralnoro.lsaf.svcs.content.search.client.query;

import com.ralnoro.lsaf.svcs.core.search.client.query.Order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A search: the scope it runs in, the constraint the items must meet and the order of the
 * results. The fluent methods set a part and return the query.
 */
public class Query implements Serializable {

	private static final long serialVersionUID = 1L;

	private Scope scope;
	private Constraint constraint;
	private List<Order> order = new ArrayList<Order>();

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public Query scope(Scope s) {
		setScope(s);
		return this;
	}

	public Constraint getConstraint() {
		return constraint;
	}

	public void setConstraint(Constraint constraint) {
		this.constraint = constraint;
	}

	public Query constrain(Constraint c) {
		setConstraint(c);
		return this;
	}

	public List<Order> getOrder() {
		return order;
	}

	public void setOrder(List<Order> order) {
		this.order = order;
	}

	/** Adds an order after the ones already set. */
	public Query order(Order o) {
		order.add(o);
		return this;
	}

	@Override
	public String toString() {
		return "Query [scope=" + scope + ", constraint=" + constraint + ", order=" + order + "]";
	}
}
