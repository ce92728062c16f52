package com.ralnoro.lsaf.svcs.core.context.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when a requested context does not exist.
 */
public class ContextNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public ContextNotFoundException(final String message) {
		super(message);
	}
}
