package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import java.net.URI;

/**
 * Represents an error when a resource cannot be checked in.
 */
public class ResourceCheckinException extends ResourceException {
	private static final long serialVersionUID = 1L;

	public ResourceCheckinException(URI uri, String message) {
		super(uri, message);
	}

	public ResourceCheckinException(URI uri, String message, Throwable cause) {
		super(uri, message, cause);
	}
}
