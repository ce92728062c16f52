/*
 * Exception for a failed model deletion; its only constructor takes no cause.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

public class ModelDeleteException extends ModelException {

	private static final long serialVersionUID = 1L;

	public ModelDeleteException(String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}

}
