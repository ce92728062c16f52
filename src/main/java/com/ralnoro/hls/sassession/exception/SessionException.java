package com.ralnoro.hls.sassession.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a SAS session operation fails.
 */
public class SessionException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public SessionException(String message) {
		super(message);
	}
}
