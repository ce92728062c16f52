/*
 * Exception for a failed model creation, carrying an error code, a plain message and a localized
 * message; the second constructor also keeps the underlying cause.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

public class ModelCreateException extends ModelException {

	private static final long serialVersionUID = 1L;

	public ModelCreateException(String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}

	public ModelCreateException(String errorCode, String message, String localizedMessage, Throwable cause) {
		super(errorCode, message, localizedMessage, cause);
	}

}
