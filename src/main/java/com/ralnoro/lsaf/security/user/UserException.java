/*
 * Abstract base of the user exceptions, so callers can catch all of them with one clause; it only
 * forwards the message.
 */
package com.ralnoro.lsaf.security.user;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public abstract class UserException extends AbstractCheckedException {
	private static final long serialVersionUID = -5232168695081620829L;

	public UserException(String message) {
		super(message);
	}
}
