/*
 * Abstract parent for missing value lists; it extends ModelException directly, so catching
 * ModelNotFoundException does not catch it.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

public abstract class ModelValueListNotFoundException extends ModelException {

	private static final long serialVersionUID = 1L;

	public ModelValueListNotFoundException(String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}

}
