package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractCheckedException;

/**
 * Process flow-specific exception signifying
 * an invalid manifest path.
 */
public class InvalidProcessFlowManifestPathException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for an exceptional state.
	 * @param message The message describing the exception.
	 */
	public InvalidProcessFlowManifestPathException(String message) {
		super(message);
	}

	/**
	 * Constructor for an exceptional state.
	 * @param message The message describing the exception.
	 * @param cause The cause of the exception.
	 */
	public InvalidProcessFlowManifestPathException(String message, Throwable cause) {
		// The cause is kept so the underlying exception and its stack trace stay attached.
		super(message, cause);
	}
}
