package com.ralnoro.hls.resource.repository.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when a repository resource cannot be checked in.
 */
public class RepositoryResourceCheckinException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	/**
	 * The path of the resource concerned; null when no single resource is at fault.
	 */
	private final String path;

	public RepositoryResourceCheckinException(String path, String message) {
		super(message);
		this.path = path;
	}

	public RepositoryResourceCheckinException(String path, String message, Throwable cause) {
		super(message, cause);
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
