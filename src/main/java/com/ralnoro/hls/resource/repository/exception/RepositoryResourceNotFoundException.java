/*
 * Not-found exception for repository paths; it hands its path, message and optional cause to
 * ResourceNotFoundException, so handlers of that type catch it as well.
 */
package com.ralnoro.hls.resource.repository.exception;

import com.ralnoro.hls.resource.exception.ResourceNotFoundException;

/**
 * Thrown when no repository resource exists at a path.
 */
public class RepositoryResourceNotFoundException extends ResourceNotFoundException {

	private static final long serialVersionUID = 1L;

	public RepositoryResourceNotFoundException(String path, String message) {
		super(path, message);
	}

	public RepositoryResourceNotFoundException(String path, String message, Throwable cause) {
		super(path, message, cause);
	}
}
