/*
 * Concurrency failure for deadlocks, built from an explicit error code and message, optionally
 * chaining the underlying cause.
 */
package com.ralnoro.lsaf.svcs.core.dao.client.exception;

/**
 * Exception thrown when a deadlock occurs.
 */
public class DeadLockException extends ConcurrencyFailureException {

	private static final long	serialVersionUID	= 1L;

	public DeadLockException(String errorCode, String message) {
		super(errorCode, message);
	}

	public DeadLockException(String errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
}
