package com.ralnoro.lsaf.execution.session;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * A runtime exception to signal that a particular feature is not supported.
 *
 */
public class SessionUnsupportedFeatureException extends AbstractRuntimeException {

	private static final long serialVersionUID = 5856402601338098051L;

	/**
	 * Construct an unsupported feature exception with the given message.
	 *
	 * @param message the message associated with this unsupported feature
	 */
	public SessionUnsupportedFeatureException(String message) {
		// Unchecked, so it can be thrown without appearing in the throws clauses of
		// SessionService.
		super(message);
	}
}
