package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;
import java.net.URI;

/**
 * Represents an error when the location of a resource does not allow the action.
 */
public class ResourceIllegalStateException extends AbstractRuntimeException {
	private static final long serialVersionUID = 1L;

	private final URI uri;

	public ResourceIllegalStateException(URI uri, String message) {
		super(message);
		this.uri = uri;
	}

	public ResourceIllegalStateException(URI uri, String message, Throwable cause) {
		super(message, cause);
		this.uri = uri;
	}

	public URI getUri() {
		return uri;
	}
}
