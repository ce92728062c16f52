package com.ralnoro.lsaf.svcs.content.signature.client.exception;

/**
 * This exception is thrown when validation fails in a signing operation
 */
public class SigningValidationException extends SigningException {

	private static final long serialVersionUID = 1L;

	/**
	 * This extends SigningException, so handlers catching that type also receive validation
	 * failures.
	 */
	public SigningValidationException(String message) {
		super(message);
	}

	public SigningValidationException(String message, Throwable cause) {
		super(message, cause);
	}

}
