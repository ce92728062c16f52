package com.ralnoro.lsaf.svcs.content.repository.client.query;

/**
 * {@link RepositorySpecialOperator} is a special {@link RepositoryConstraint} that expresses a constraint on an internal operator.
 */
public class RepositorySpecialOperator implements RepositoryConstraint {

	private static final long serialVersionUID = 1L;

	/** 
	 * Operator to be used by this special operator constraint.
	 */
	public enum Operator {
			IS_FILE,
			IS_CONTAINER,
			IS_CONTEXT,
			IS_FILE_CONTEXT
	}
	
	private Operator operator;
	
	/**
	 * Default constructor.
	 */	
	public RepositorySpecialOperator() {
		// The operator stays null until set.
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param operator
	 *            operator
	 */	
	public RepositorySpecialOperator(final Operator operator) {
		super();
		this.operator = operator;
	}


	public Operator getOperator() {
		return operator;
	}

	public void setOperator(final Operator operator) {
		this.operator = operator;
	}

	/**
	 * Fluent method to set {@link #operator}.
	 * 
	 * @param o
	 *            operator
	 * @return self
	 */
	public RepositorySpecialOperator operator(final Operator o) {
		// This goes through setOperator, so a subclass override of setOperator also applies to the
		// fluent form.
		setOperator(o);
		return this;
	}

	@Override
	public String toString() {
		return "RepositorySpecialOperator [operator=" + operator + "]";
	}

}
