/*
 * Abstract checked base for shared-workspace errors; subclasses such as the entry and link
 * not-found exceptions pass a message, and optionally a cause, up to AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public abstract class SharedWorkspaceException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * @param message
	 */
	public SharedWorkspaceException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */

	public SharedWorkspaceException(String message, Throwable cause) {
		// Passing the cause keeps the underlying failure attached to this exception.
		super(message, cause);
	}
}
