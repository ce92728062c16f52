package com.ralnoro.lsaf.core;

/**
 * Root of the checked exceptions of the Java API. Serializable, so it travels from the server to the client.
 */
public abstract class AbstractCheckedException extends Exception {

	private static final long serialVersionUID = -3739674387109222951L;

	/**
	 * Creates a new instance with a message.
	 *
	 * @param message the exception message.
	 */
	public AbstractCheckedException(String message) {
		super(message);
	}

	/**
	 * Creates a new instance with a message and the underlying cause.
	 *
	 * @param message the exception message.
	 * @param cause the underlying cause.
	 */
	public AbstractCheckedException(String message, Throwable cause) {
		super(message, cause);
	}
}
