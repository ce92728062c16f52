package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import java.net.URI;

/**
 * Represents an error when no resource exists at a uri.
 */
public class ResourceNotFoundException extends ResourceException {
	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(URI uri, String message) {
		super(uri, message);
	}

	public ResourceNotFoundException(URI uri, String message, Throwable cause) {
		super(uri, message, cause);
	}
}
