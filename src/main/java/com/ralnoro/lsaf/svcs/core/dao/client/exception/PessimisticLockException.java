/*
 * Concurrency failure for locks that cannot be obtained; its four constructors cover every
 * combination of default or explicit error code, with or without a chained cause.
 */
package com.ralnoro.lsaf.svcs.core.dao.client.exception;

/**
 * Exception thrown when a pessimistic lock cannot be obtained.
 */
public class PessimisticLockException extends ConcurrencyFailureException {

	private static final long	serialVersionUID	= 1L;

	/**
	 * The constructors without an error-code argument fall back to this code.
	 */
	public static final String DEFAULT_ERROR_CODE = "database.pessimistic.lock";

	public PessimisticLockException(String message) {
		super(DEFAULT_ERROR_CODE, message);
	}

	public PessimisticLockException(String message, Throwable cause) {
		super(DEFAULT_ERROR_CODE, message, cause);
	}

	public PessimisticLockException(String errorCode, String message) {
		super(errorCode, message);
	}

	public PessimisticLockException(String errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
}
