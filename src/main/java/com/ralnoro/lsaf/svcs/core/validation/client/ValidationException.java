package com.ralnoro.lsaf.svcs.core.validation.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Thrown when a value given to a service is not valid.
 */
public class ValidationException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidationException(final String message) {
		super(message);
	}
}
