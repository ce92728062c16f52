package com.ralnoro.lsaf.svcs.content.common.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Represents an error when a version label is not valid for the file, such as a custom version that is not
 * higher than the current one.
 */
public class VersionException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;

	public VersionException(String message) {
		super(message);
	}
}
