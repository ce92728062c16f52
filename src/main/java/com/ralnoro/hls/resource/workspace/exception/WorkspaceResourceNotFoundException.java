/*
 * Not-found exception for workspace paths; path, message and optional cause go to
 * ResourceNotFoundException, so a handler for that type also catches this one.
 */
package com.ralnoro.hls.resource.workspace.exception;

import com.ralnoro.hls.resource.exception.ResourceNotFoundException;

/**
 * Thrown when no workspace resource exists at a path.
 */
public class WorkspaceResourceNotFoundException extends ResourceNotFoundException {

	private static final long serialVersionUID = 1L;

	public WorkspaceResourceNotFoundException(String path, String message) {
		super(path, message);
	}

	public WorkspaceResourceNotFoundException(String path, String message, Throwable cause) {
		super(path, message, cause);
	}
}
