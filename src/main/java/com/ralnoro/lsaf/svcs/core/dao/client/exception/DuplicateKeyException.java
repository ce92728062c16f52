package com.ralnoro.lsaf.svcs.core.dao.client.exception;

/**
 * Exception thrown when an attempt is made to insert or update data resulting in a violation
 * of a primary key or unique constraint.
 */
public class DuplicateKeyException extends DataIntegrityException {

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Hides DataIntegrityException.DEFAULT_ERROR_CODE; the message-only constructor passes this
	 * code explicitly, so the parent's default is never used.
	 */
	public static final String DEFAULT_ERROR_CODE = "database.duplicate.key";
	 
    public DuplicateKeyException(String message) {
        super(DEFAULT_ERROR_CODE, message);
    } 

    public DuplicateKeyException(String errorCode, String message) {
        super(errorCode, message);
    }

    public DuplicateKeyException(String errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
