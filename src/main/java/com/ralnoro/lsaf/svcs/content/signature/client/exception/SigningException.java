package com.ralnoro.lsaf.svcs.content.signature.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Base of the errors when a file cannot be signed.
 */
public class SigningException extends AbstractRuntimeException {
	private static final long serialVersionUID = 1L;

	public SigningException(String message) {
		super(message);
	}

	public SigningException(String message, Throwable cause) {
		super(message, cause);
	}
}
