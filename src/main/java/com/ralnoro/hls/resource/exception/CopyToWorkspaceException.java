package com.ralnoro.hls.resource.exception;

import com.ralnoro.hls.common.exception.AbstractRuntimeException;

/**
 * Thrown when a repository item may not be copied to a workspace, for example because its
 * synchronization setting denies it.
 */
public class CopyToWorkspaceException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	private final String path;

	public CopyToWorkspaceException(String path, String message) {
		super(message);
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
