/*
 * Abstract parent of the id and name not-found cases, so one catch covers both kinds of lookup.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

public abstract class ModelNotFoundException extends ModelException {

	private static final long serialVersionUID = 1L;

	public ModelNotFoundException(String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}

}
