/*
 * Exception for a model that already exists, built from an error code, message and localized
 * message.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

public class ModelExistsException extends ModelException {

	private static final long serialVersionUID = 1L;

	public ModelExistsException(String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}

}
