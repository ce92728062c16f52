package com.ralnoro.lsaf.svcs.content.signature.client.exception;

/**
 * This exception is thrown in case of signing attempt for an item that is checked out
 */
public class SigningCheckedOutItemException extends SigningException {

	private static final long serialVersionUID = 1L;

	/**
	 * This extends SigningException, so handlers catching that type also receive checked-out-item
	 * failures.
	 */
	public SigningCheckedOutItemException(String message) {
		super(message);
	}

	public SigningCheckedOutItemException(String message, Throwable cause) {
		super(message, cause);
	}

}
