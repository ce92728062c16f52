package com.ralnoro.lsaf.svcs.core.dao.client.exception;

/**
 * Exception thrown when an attempt to perform an update/delete operation fails because the targeted records are out of date.
 */
public class OptimisticLockException extends ConcurrencyFailureException {

	private static final long	serialVersionUID	= 1L;

	public static final String DEFAULT_ERROR_CODE = "database.optimistic.lock";

	public OptimisticLockException(String message) {
		super(DEFAULT_ERROR_CODE, message);
	}

	/**
	 * No constructor takes a cause, so the underlying exception cannot be chained.
	 */
	public OptimisticLockException(String errorCode, String message) {
		super(errorCode, message);
	}
}
