package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import java.net.URI;

/**
 * Represents an error when a resource cannot be deleted.
 */
public class ResourceDeleteException extends ResourceException {
	private static final long serialVersionUID = 1L;

	public ResourceDeleteException(URI uri, String message) {
		super(uri, message);
	}

	public ResourceDeleteException(URI uri, String message, Throwable cause) {
		super(uri, message, cause);
	}
}
