package com.ralnoro.lsaf.client;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * Indicates that the client is not set up right: an unusable session strategy, a client context that
 * cannot be loaded, or a client version the server does not match.
 */
public class ConfigurationException extends AbstractRuntimeException {

	private static final long serialVersionUID = -2401353408143575514L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
