package com.ralnoro.hls.security.authentication.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Base of the failures reported when a user cannot be authenticated.
 */
public abstract class AuthenticationException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
