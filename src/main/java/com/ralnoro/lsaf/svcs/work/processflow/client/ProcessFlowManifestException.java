/*
 * Checked exception that passes a message, and optionally a cause, straight to
 * AbstractCheckedException; it adds no fields or behaviour.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This exception indicates an error in manifest creation/deconstruction
 * <p/>
 *
 */
public class ProcessFlowManifestException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	/**
	 * Wraps a lower-level failure as the cause.
	 */
	public ProcessFlowManifestException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProcessFlowManifestException(String message) {
		super(message);
	}

}
