package com.ralnoro.lsaf.svcs.core.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Thrown when an implementation does not support the requested operation.
 */
public class UnsupportedOperationException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public UnsupportedOperationException(final String message) {
		super(message);
	}
}
