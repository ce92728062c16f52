package com.ralnoro.lsaf.svcs.content.signature.client.exception;

/**
 * This exception is thrown when an attempt is made to sign an object when it
 * is in an illegal state.
 */
public class SigningIllegalStateException extends SigningException {

	private static final long serialVersionUID = 1L;

	/**
	 * This extends SigningException, so handlers catching that type also receive illegal-state
	 * failures.
	 */
	public SigningIllegalStateException(String message) {
		super(message);
	}

	public SigningIllegalStateException(String message, Throwable cause) {
		super(message, cause);
	}
}
