package com.ralnoro.lsaf.svcs.core.common.client.exception;

/**
 * Runtime exception thrown when a resource can't be found on the server.
 */
public class ServerResourceNotFoundException extends AbstractRuntimeException {

	/**
	 * Same number as RemoteServerConnectionException. Each class is checked on its own, so the
	 * values do not clash.
	 */
	private static final long serialVersionUID = -7799231560517660046L;

	public ServerResourceNotFoundException(String message) {
		super(message);
	}

	public ServerResourceNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
