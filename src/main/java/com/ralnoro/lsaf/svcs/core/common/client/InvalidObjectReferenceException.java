package com.ralnoro.lsaf.svcs.core.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Thrown when an object reference cannot be resolved, such as a reference to an unsaved instance.
 */
public class InvalidObjectReferenceException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidObjectReferenceException(final String message) {
		super(message);
	}
}
