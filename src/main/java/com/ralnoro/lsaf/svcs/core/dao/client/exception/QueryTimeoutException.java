/*
 * Transient data access failure for query timeouts, built only from an error code and message.
 */
package com.ralnoro.lsaf.svcs.core.dao.client.exception;

public class QueryTimeoutException extends TransientDataAccessException{

	private static final long	serialVersionUID	= 1L;

	public QueryTimeoutException(String errorCode, String message) {
		super(errorCode, message);
	}
}
