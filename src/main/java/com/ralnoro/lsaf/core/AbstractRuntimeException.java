package com.ralnoro.lsaf.core;

/**
 * Root of the unchecked exceptions of the Java API.
 */
public abstract class AbstractRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -4096039741874862480L;

	/**
	 * Creates a new instance with a message.
	 *
	 * @param message the exception message.
	 */
	public AbstractRuntimeException(String message) {
		super(message);
	}

	/**
	 * Creates a new instance with a message and the underlying cause.
	 *
	 * @param message the exception message.
	 * @param cause the underlying cause.
	 */
	public AbstractRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
