package com.ralnoro.lsaf.query;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Signals a checked exception occurred for a query.
 *
 *
 */
public class QueryException extends AbstractCheckedException {

	private static final long serialVersionUID = -3310154922780123565L;

	/**
	 * Construct a query exception with a message.
	 *
	 * @param message message
	 */
	public QueryException(String message) {
		// Checked, so callers must declare or handle it.
		super(message);
	}
}
