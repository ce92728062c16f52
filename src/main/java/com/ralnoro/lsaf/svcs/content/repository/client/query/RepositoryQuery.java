package com.ralnoro.lsaf.svcs.content.repository.client.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link RepositoryQuery} combines a {@link RepositoryConstraint} with scope and order information.
 */
public class RepositoryQuery implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Query token.
	 */
	private String token;
	
	/**
	 * Scope of the query.
	 */
	private RepositoryScope scope;
	
	/**
	 * Constraint to apply to the query.
	 */
	private RepositoryConstraint constraint = null;

	/**
	 * Order information.
	 */
	private List<RepositoryOrder> order = new ArrayList<RepositoryOrder>();

	/**
	 * Default constructor.
	 */	
	public RepositoryQuery() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param constraint
	 *            constraint
	 */	
	public RepositoryQuery(final RepositoryConstraint constraint) {
		super();
		this.constraint = constraint;
	}

	/**
	 * Constructor for optional order information.
	 * 
	 * @param constraint
	 *            constraint
	 * @param orders
	 *            order information
	 */	
	public RepositoryQuery(final RepositoryConstraint constraint, final RepositoryOrder... orders) {
		// The constraint may be null. Passing no orders leaves the list empty, a null array throws
		// NullPointerException in the loop, and null elements are added as they are.
		super();
		this.constraint = constraint;
		for(RepositoryOrder o : orders) {
			this.order.add(o);
		}
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param query
	 *            other query
	 */	
	public RepositoryQuery(final RepositoryQuery query) {
		// Each order is copied, so changing the new order list leaves the original alone. Token,
		// scope and constraint are the same references, so changes to the constraint object show
		// in both queries. A null query throws NullPointerException.
		super();
		this.token = query.getToken();
		this.scope = query.getScope();
		this.constraint = query.getConstraint();
		for(RepositoryOrder ro : query.getOrder()) {
			this.order.add(new RepositoryOrder(ro));
		}
	}	

	public String getToken() {
		return token;
	}

	public void setToken(final String token) {
		this.token = token;
	}
	
	public RepositoryConstraint getConstraint() {
		return constraint;
	}

	public void setConstraint(final RepositoryConstraint constraint) {
		this.constraint = constraint;
	}
	
	public RepositoryScope getScope() {
		return scope;
	}

	public void setScope(final RepositoryScope scope) {
		this.scope = scope;
	}
	
	/**
	 * Returns the live list, so adding to it changes this query.
	 */
	public List<RepositoryOrder> getOrder() {
		return order;
	}

	/**
	 * Stores the caller's list itself, not a copy. Setting null makes order(RepositoryOrder) and
	 * the copy constructor throw NullPointerException.
	 */
	public void setOrder(final List<RepositoryOrder> order) {
		this.order = order;
	}
		
	/**
	 * Fluent method for setting {@link #constraint}.
	 * 
	 * @param c
	 *            constraint
	 * @return self
	 */
	public RepositoryQuery constrain(final RepositoryConstraint c) {
		this.constraint = c;
		return this;
	}
	
	/**
	 * Fluent method for setting {@link #scope}.
	 * 
	 * @param s
	 *            scope
	 * @return self
	 */
	public RepositoryQuery scope(final RepositoryScope s) {
		this.scope = s;
		return this;
	}	
	
	/**
	 * Fluent method for setting {@link #order}.
	 * 
	 * @param os
	 *            order
	 * @return self
	 */
	public RepositoryQuery order(final List<RepositoryOrder> os) {
		// The same rules as setOrder apply: the list is kept as given, and null breaks later adds
		// and copies.
		this.order = os;
		return this;
	}	

	/**
	 * Fluent method for adding {@link #order} information.
	 * 
	 * @param o
	 *            order
	 * @return self
	 */	
	public RepositoryQuery order(final RepositoryOrder o) {
		// Orders are appended in the sequence given.
		this.order.add(o);
		return this;
	}

	@Override
	public String toString() {
		return "RepositoryQuery [token=" + token + ", scope=" + scope + ", constraint=" + constraint + ", order=" + order
				+ "]";
	}

	
}
