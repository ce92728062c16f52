/*
 * Abstract base of the model exceptions. It passes the error code, message, localized message and
 * optional cause straight to AbstractCodedCheckedException, so catching ModelException covers
 * every subclass here.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

public abstract class ModelException extends AbstractCodedCheckedException {

	private static final long serialVersionUID = 1L;

	public ModelException(final String errorCode, final String message, final String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}

	public ModelException(final String errorCode, final String message, final String localizedMessage, final Throwable cause) {
		super(errorCode, message, localizedMessage, cause);
	}

}
