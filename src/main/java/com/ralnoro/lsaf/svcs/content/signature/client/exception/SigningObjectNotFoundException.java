package com.ralnoro.lsaf.svcs.content.signature.client.exception;

/**
 * This exception is thrown when an object is not found
 * during a signing operation.
 */
public class SigningObjectNotFoundException extends SigningException {

	private static final long serialVersionUID = 1L;

	/**
	 * This extends SigningException, so handlers catching that type also receive object-not-found
	 * failures.
	 */
	public SigningObjectNotFoundException(String message) {
		super(message);
	}

	public SigningObjectNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
