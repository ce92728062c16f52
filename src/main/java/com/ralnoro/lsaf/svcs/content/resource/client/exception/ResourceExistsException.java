package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import java.net.URI;

/**
 * Represents an error when a resource already exists at a uri.
 */
public class ResourceExistsException extends ResourceException {
	private static final long serialVersionUID = 1L;

	public ResourceExistsException(URI uri, String message) {
		super(uri, message);
	}

	public ResourceExistsException(URI uri, String message, Throwable cause) {
		super(uri, message, cause);
	}
}
