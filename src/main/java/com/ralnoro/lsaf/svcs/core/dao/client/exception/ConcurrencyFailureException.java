package com.ralnoro.lsaf.svcs.core.dao.client.exception;

/**
 * Exception thrown on concurrency failures in the underlying persistence layer.
 */
public abstract class ConcurrencyFailureException extends DataAccessException{

	private static final long	serialVersionUID	= 1L;

	/**
	 * Abstract, so callers throw a concrete subtype such as DeadLockException or
	 * OptimisticLockException.
	 */
	public ConcurrencyFailureException(String errorCode, String message) {
		super(errorCode, message);
	}

	public ConcurrencyFailureException(String errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
}
