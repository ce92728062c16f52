/*
 * Coded exception for a resource that cannot be unlocked, declared by LockService.unlock and
 * deleteLock; constructors take an error code, message and optional cause.
 */
package com.ralnoro.lsaf.svcs.core.lock.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Thrown when a resource cannot be unlocked
 *
 */
public class UnlockException extends AbstractCodedCheckedException {
	
	private static final long serialVersionUID = 1L;

	public UnlockException(String errorCode, String message) {
		super(errorCode, message);
	}

	public UnlockException(String errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
	
}
