package com.ralnoro.lsaf.svcs.core.type.client.exception;

/**
 * Thrown when a type did not exist at the requested date.
 */
public class HistoricalTypeNotFoundException extends TypeNotFoundException {

	private static final long serialVersionUID = 1L;

	public HistoricalTypeNotFoundException(final String message) {
		super(message);
	}
}
