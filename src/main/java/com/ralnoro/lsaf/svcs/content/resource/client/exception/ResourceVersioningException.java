package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import java.net.URI;

/**
 * Represents an error when versioning of a resource fails.
 */
public class ResourceVersioningException extends ResourceException {
	private static final long serialVersionUID = 1L;

	public ResourceVersioningException(URI uri, String message) {
		super(uri, message);
	}

	public ResourceVersioningException(URI uri, String message, Throwable cause) {
		super(uri, message, cause);
	}
}
