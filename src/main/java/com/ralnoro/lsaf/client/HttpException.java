package com.ralnoro.lsaf.client;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * Indicates that an HTTP request to the server failed or was answered with an error status.
 */
public class HttpException extends AbstractRuntimeException {

	private static final long serialVersionUID = -3117004280126878424L;

	/**
	 * HTTP status of the failed request, or -1 when none was received.
	 */
	private final int statusCode;

	public HttpException(String message) {
		this(-1, message, null);
	}

	public HttpException(String message, Throwable cause) {
		this(-1, message, cause);
	}

	public HttpException(int statusCode, String message) {
		this(statusCode, message, null);
	}

	public HttpException(int statusCode, String message, Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	/**
	 * @return the HTTP status of the failed request, or -1 when none was received.
	 */
	public int getStatusCode() {
		return statusCode;
	}
}
