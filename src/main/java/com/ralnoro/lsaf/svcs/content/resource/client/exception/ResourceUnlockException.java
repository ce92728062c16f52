package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import java.net.URI;

/**
 * Represents an error when a resource cannot be unlocked.
 */
public class ResourceUnlockException extends ResourceException {
	private static final long serialVersionUID = 1L;

	public ResourceUnlockException(URI uri, String message) {
		super(uri, message);
	}

	public ResourceUnlockException(URI uri, String message, Throwable cause) {
		super(uri, message, cause);
	}
}
