/*
 * A ResourceNotFoundException subtype, so handlers for that type also catch it; both constructors
 * pass the URI, message and any cause to the superclass.
 */
package com.ralnoro.lsaf.svcs.content.resource.client.exception;

import java.net.URI;

public class ParentResourceNotFoundException extends ResourceNotFoundException {

	private static final long serialVersionUID = 1L;

	public ParentResourceNotFoundException(URI uri, String message) {
		super(uri, message);
	}

	public ParentResourceNotFoundException(URI uri, String message, Throwable cause) {
		super(uri, message, cause);
	}

}
