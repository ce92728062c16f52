/*
 * Abstract base for database-server failures; concrete subclasses such as the unavailable-server
 * exception pass an error code, message and optional cause up to DataAccessException.
 */
package com.ralnoro.lsaf.svcs.core.dao.client.exception;

/**
 * Thrown when problems occur with the database server.
 */
public abstract class DataAccessServerException extends DataAccessException {


	private static final long serialVersionUID = 1L;

	public DataAccessServerException(String errorCode, String message) {
        super(errorCode, message);
    }

    public DataAccessServerException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

}
