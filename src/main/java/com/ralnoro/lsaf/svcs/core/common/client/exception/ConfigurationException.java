package com.ralnoro.lsaf.svcs.core.common.client.exception;

/**
 * Thrown when the configuration of a service is missing or invalid.
 */
public class ConfigurationException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(final String message) {
		super(message);
	}

	public ConfigurationException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
