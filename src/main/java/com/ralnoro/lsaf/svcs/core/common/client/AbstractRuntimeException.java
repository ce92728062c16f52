package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * Base of the older exceptions that name this package; they are handled like every other
 * {@link com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException}.
 */
public abstract class AbstractRuntimeException extends com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public AbstractRuntimeException(final String message) {
		super(message);
	}

	public AbstractRuntimeException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
