package com.ralnoro.lsaf.core;

/**
 * Unexpected failure inside the system, for example a value the API cannot map.
 */
public class SystemException extends AbstractRuntimeException {

	private static final long serialVersionUID = -2309477198064764688L;

	public SystemException(String message) {
		super(message);
	}

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
