package com.ralnoro.lsaf.svcs.core.lock.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Thrown when the file has been locked by someone else
 *
 */
public class LockException extends AbstractCodedCheckedException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Declared by LockService.lock when the lock cannot be obtained; carries an error code and an
	 * optional cause.
	 */
	public LockException(String errorCode, String message) {
		super(errorCode, message);
	}

	public LockException(String errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
}
