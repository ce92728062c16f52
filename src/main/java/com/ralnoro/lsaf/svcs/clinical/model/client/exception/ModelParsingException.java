/*
 * Exception for model content that could not be parsed, built from an error code and two messages.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

public class ModelParsingException extends ModelException {

	private static final long serialVersionUID = 1L;

	public ModelParsingException(String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}

}
