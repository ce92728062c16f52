/*
 * Runtime error carrying a message and a cause; its only constructor needs both and hands them to
 * AbstractRuntimeException.
 */
package com.ralnoro.hls.security.user.exception;

import com.ralnoro.hls.common.exception.AbstractRuntimeException;

public class EncryptionException extends AbstractRuntimeException {
	private static final long serialVersionUID = 1L;


	public EncryptionException(String message, Throwable cause) {
		super(message, cause);
	} 
}
