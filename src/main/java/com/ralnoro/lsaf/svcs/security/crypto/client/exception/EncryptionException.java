/*
 * Unchecked exception for encryption failures that keeps the underlying throwable as its cause, so
 * its stack trace travels with the message.
 */
package com.ralnoro.lsaf.svcs.security.crypto.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Wrapper for checked exceptions thrown during encryption.
 *
 */
public class EncryptionException extends AbstractRuntimeException {
    
	private static final long serialVersionUID = 1L;

	public EncryptionException(String msg, Throwable cause) {
    	super(msg, cause);
    }
}
