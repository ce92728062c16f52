package com.ralnoro.lsaf.svcs.core.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Runtime exception thrown when the client can't reach out to the remote server.
 */
public class RemoteServerConnectionException extends AbstractRuntimeException {

	private static final long serialVersionUID = -7799231560517660046L;

	public RemoteServerConnectionException(String message) {
		super(message);
	}

	/**
	 * Pass the underlying failure as the cause so it stays in the stack trace.
	 */
	public RemoteServerConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
