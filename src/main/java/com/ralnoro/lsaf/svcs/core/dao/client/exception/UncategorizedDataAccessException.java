package com.ralnoro.lsaf.svcs.core.dao.client.exception;

/**
 * Exception thrown when an error condition has not been identified and converted
 * into a specific DataAccessException.
 */
public class UncategorizedDataAccessException extends DataAccessException {

	private static final long   serialVersionUID    = 1L;

	/**
	 * Fallback code for failures not mapped to a specific subtype; only the message-only
	 * constructor uses it, the others pass codes unchanged.
	 */
	public static final String DEFAULT_ERROR_CODE = "database.uncategorized.error";

    public UncategorizedDataAccessException(String message) {
        super(DEFAULT_ERROR_CODE, message); 
    }

    public UncategorizedDataAccessException(String errorCode, String message) {
        super(errorCode, message); 
    }

    public UncategorizedDataAccessException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
