package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * Thrown when the configuration of a service is missing or invalid.
 */
public class ConfigurationException extends com.ralnoro.lsaf.svcs.core.common.client.exception.ConfigurationException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(final String message) {
		super(message);
	}

	public ConfigurationException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
