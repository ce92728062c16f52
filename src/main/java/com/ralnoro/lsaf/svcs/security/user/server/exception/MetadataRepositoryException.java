package com.ralnoro.lsaf.svcs.security.user.server.exception;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractCheckedException;

/**
 * An exception occurring while working with the metadata server, such as an operation on a user or group
 * that fails there.
 */
public class MetadataRepositoryException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public MetadataRepositoryException(String message) {
		super(message);
	}

	public MetadataRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
