package com.ralnoro.lsaf.client;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Indicates that no session could be established: a malformed URL or wrong credentials.
 */
public class LogonException extends AbstractCheckedException {

	private static final long serialVersionUID = 1009421557616482440L;

	public LogonException(String message) {
		super(message);
	}

	public LogonException(String message, Throwable cause) {
		super(message, cause);
	}
}
