/*
 * Carries the uri of the failing resource with the message and optional cause, as the base the
 * checked resource errors extend.
 */
package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;
import java.net.URI;

/**
 * Base of the checked errors about the resource at one uri.
 */
public abstract class ResourceException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;

	/**
	 * Final and set by both constructors; a null uri is kept as given.
	 */
	private final URI uri;

	public ResourceException(URI uri, String message) {
		super(message);
		this.uri = uri;
	}

	public ResourceException(URI uri, String message, Throwable cause) {
		super(message, cause);
		this.uri = uri;
	}

	public URI getUri() {
		return uri;
	}
}
