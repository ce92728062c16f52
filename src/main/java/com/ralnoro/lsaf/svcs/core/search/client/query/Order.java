package com.ralnoro.lsaf.svcs.core.search.client.query;

import java.io.Serializable;

/**
 * Description of a sorting operand.
 * <p>
 * Describes the sorting order (ascending/descending) and case sensitivity for a given sorting operand.
 * 
 */
public class Order implements Serializable {

	private static final long	serialVersionUID	= 1L;
	private String operand;
	/**
	 * Defaults are descending and case-sensitive; the no-argument and single-operand constructors
	 * keep both.
	 */
	private boolean ascending = false;
	private boolean caseSensitive = true;
	
	/**
	 * Empty constructor.
	 */
	public Order() {
		super();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param operand
	 */
	public Order(String operand) {
		// No null check; a null operand is stored as is.
		this.operand = operand;
	}

	/**
	 * Constructor.
	 * 
	 * @param operand
	 * @param ascending
	 */
	public Order(String operand, boolean ascending) {
		this.operand = operand;
		this.ascending = ascending;
	}

	/**
	 * Constructor
	 * 
	 * @param operand
	 * @param ascending
	 * @param caseSensitive
	 */
	public Order(String operand, boolean ascending, boolean caseSensitive) {
		this.operand = operand;
		this.ascending = ascending;
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param order
	 */
	public Order(Order order) {
		// Copies all three fields, so later setters on either instance do not affect the other; a
		// null order throws NullPointerException.
		this.operand = order.getOperand();
		this.ascending = order.isAscending();
		this.caseSensitive = order.isCaseSensitive();
	}
	
	/**
	 * Get the sorting operand.
	 * 
	 * @return the sorting operand
	 */
	public String getOperand() {
		return operand;
	}
		
	/**
	 * Set the sorting operand.
	 * 
	 * @param operand
	 */
	public void setOperand(String operand) {
		this.operand = operand;
	}

	/**
	 * Sets the order to ascending or descending.
	 * 
	 * @param ascending
	 * 			Set to {@code true} if order is to be ascending.
	 */
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * 
	 * @return {@code true} if the order is descending; the negative of isAscending()
	 */
	public boolean isDescending() {
		// Derived from ascending, so there is no separate descending flag to keep in sync.
		return !ascending;
	}

	/**
	 * @return {@code true} if the order is ascending
	 */
	public boolean isAscending() {
		return ascending;
	}

	/**
	 * @return true if is case sensitive
	 */
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * Set the case sensitive. Default is true.
	 * 
	 * @param caseSensitive
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Sets the order to be ascending.
	 * 
	 * @return a reference to this order
	 */
	public Order ascending() {
		// Fluent setters return this so calls chain, e.g. new
		// Order("name").ascending().caseInsensitive().
		setAscending(true);
		return this;
	}

	/**
	 * Sets the order to be descending. Default value is descending.
	 * 
	 * @return a reference to this order
	 */
	public Order descending() {
		setAscending(false);
		return this;
	}

	/**
	 * Sets the order to be case sensitive. Default value is case sensitive.
	 * 
	 * @return a reference to this order
	 */
	public Order caseSensitive() {
		setCaseSensitive(true);
		return this;
	}

	/**
	 * Sets the order to be case insensitive.
	 * 
	 * @return a reference to this order
	 */
	public Order caseInsensitive() {
		setCaseSensitive(false);
		return this;
	}

	/**
	 * Sets the sorting operand.
	 * 
	 * @param operand
	 * @return a reference to this order
	 */
	public Order operand(String operand) {
		setOperand(operand);
		return this;
	}

	@Override
	public String toString() {
		return "Order [operand=" + operand + ", ascending=" + ascending + ", caseSensitive=" + caseSensitive + "]";
	}
	
}
