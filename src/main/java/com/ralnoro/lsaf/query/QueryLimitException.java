package com.ralnoro.lsaf.query;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * Signals a runtime exception when a query results limit has been reached or exceeded.
 *
 *
 */
public class QueryLimitException extends AbstractRuntimeException {

	private static final long serialVersionUID = 3207093815351057817L;

	/**
	 * Construct a query limit exception with a message.
	 *
	 * @param message message
	 */
	public QueryLimitException(String message) {
		// Unchecked, so it can surface from methods that do not declare it.
		super(message);
	}
}
