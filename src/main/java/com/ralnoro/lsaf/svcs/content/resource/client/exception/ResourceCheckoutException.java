package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import java.net.URI;

/**
 * Represents an error when a resource cannot be checked out.
 */
public class ResourceCheckoutException extends ResourceException {
	private static final long serialVersionUID = 1L;

	public ResourceCheckoutException(URI uri, String message) {
		super(uri, message);
	}

	public ResourceCheckoutException(URI uri, String message, Throwable cause) {
		super(uri, message, cause);
	}
}
