/*
 * Exception for a failed model update; like the create exception, its second constructor also
 * keeps the underlying cause.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

public class ModelUpdateException extends ModelException {

	private static final long serialVersionUID = 1L;

	public ModelUpdateException(String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}

	public ModelUpdateException(String errorCode, String message, String localizedMessage, Throwable cause) {
		super(errorCode, message, localizedMessage, cause);
	}

}
