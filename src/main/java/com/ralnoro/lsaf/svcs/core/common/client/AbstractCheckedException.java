package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * Base of the older exceptions that name this package; they are handled like every other
 * {@link com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException}.
 */
public abstract class AbstractCheckedException extends com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public AbstractCheckedException(final String message) {
		super(message);
	}

	public AbstractCheckedException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
