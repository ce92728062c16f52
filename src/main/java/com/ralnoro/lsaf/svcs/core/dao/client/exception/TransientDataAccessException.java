package com.ralnoro.lsaf.svcs.core.dao.client.exception;

/**
 * Root class of the hierarchy of data access exceptions that are considered temporary. Indicates that the
 * operation may succeed at a later time.
 */
public abstract class TransientDataAccessException extends DataAccessException {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Abstract; catch this type to separate possibly temporary failures from concurrency and
	 * integrity failures in sibling branches.
	 */
	public TransientDataAccessException(String errorCode, String message) {
		super(errorCode, message);
	}

	public TransientDataAccessException(String errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
}
