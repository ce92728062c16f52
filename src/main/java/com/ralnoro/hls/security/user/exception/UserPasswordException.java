package com.ralnoro.hls.security.user.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a password is not valid or cannot be changed.
 */
public class UserPasswordException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public UserPasswordException(String message) {
		super(message);
	}
}
