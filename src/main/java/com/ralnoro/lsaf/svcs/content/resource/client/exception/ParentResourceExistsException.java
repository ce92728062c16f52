package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import java.net.URI;

/**
 * Represents an error when a parent of a resource to create exists but is not a container.
 */
public class ParentResourceExistsException extends ResourceExistsException {
	private static final long serialVersionUID = 1L;

	public ParentResourceExistsException(URI uri, String message) {
		super(uri, message);
	}

	public ParentResourceExistsException(URI uri, String message, Throwable cause) {
		super(uri, message, cause);
	}
}
