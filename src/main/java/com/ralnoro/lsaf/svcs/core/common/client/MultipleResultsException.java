package com.ralnoro.lsaf.svcs.core.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Thrown when a lookup that expects one result finds several.
 */
public class MultipleResultsException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public MultipleResultsException(final String message) {
		super(message);
	}
}
