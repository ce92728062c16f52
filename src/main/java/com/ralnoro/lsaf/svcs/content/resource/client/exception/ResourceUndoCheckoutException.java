package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import java.net.URI;

/**
 * Represents an error when the checkout of a resource cannot be undone.
 */
public class ResourceUndoCheckoutException extends ResourceException {
	private static final long serialVersionUID = 1L;

	public ResourceUndoCheckoutException(URI uri, String message) {
		super(uri, message);
	}

	public ResourceUndoCheckoutException(URI uri, String message, Throwable cause) {
		super(uri, message, cause);
	}
}
