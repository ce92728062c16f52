package com.ralnoro.lsaf.svcs.security.session.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * This class is the superclass of all the exceptions that the
 * {@link ApplicationSessionService} can throw.
 */
public abstract class ApplicationSessionException extends AbstractRuntimeException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 * 
	 * @param message
	 */
	public ApplicationSessionException(final String message) {
		// Unchecked, so session service methods need not declare it. Use the two-argument form to
		// keep the underlying cause.
		super(message);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param message
	 * @param cause
	 */
	public ApplicationSessionException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
