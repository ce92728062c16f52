/*
 * Coded exception for a lock id with no lock, declared by LockService.getLockById; it carries an
 * error code, message and optional cause.
 */
package com.ralnoro.lsaf.svcs.core.lock.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Thrown when a lock object doesn't exist
 *
 */
public class LockNotFoundException extends AbstractCodedCheckedException {
	
	private static final long serialVersionUID = 1L;

	public LockNotFoundException(String errorCode, String message) {
		super(errorCode, message);
	}

	public LockNotFoundException(String errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
	
}
