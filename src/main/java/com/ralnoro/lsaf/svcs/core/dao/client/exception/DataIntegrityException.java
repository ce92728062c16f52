package com.ralnoro.lsaf.svcs.core.dao.client.exception;

/**
 * Exception thrown when an attempt to insert or update data results in violation
 * of an integrity constraint.
 */
public class DataIntegrityException extends DataAccessException {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Only the message-only constructor uses this code; DuplicateKeyException hides it with its
	 * own constant rather than inheriting it.
	 */
	public static final String DEFAULT_ERROR_CODE = "database.data.integrity";
    public DataIntegrityException(String message) {
        super(DEFAULT_ERROR_CODE, message); 
    }

    public DataIntegrityException(String errorCode, String message) {
        super(errorCode, message); 
    }

    public DataIntegrityException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
