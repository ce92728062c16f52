package com.ralnoro.lsaf.svcs.core.dao.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedRuntimeException;

/**
 * Root of the hierarchy of unchecked data access exceptions that may be thrown
 * by DAO implementations.
 */
public abstract class DataAccessException extends AbstractCodedRuntimeException {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Both constructors pass the error code on unchanged; this type has no default code, so
	 * subclasses or callers must supply one.
	 */
	public DataAccessException(String errorCode, String message) {
		super(errorCode, message);
	}

	public DataAccessException(String errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
}
