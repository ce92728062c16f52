package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Exception indicating that a shared workspace with a given id does not exist.
 */
public class SharedWorkspaceNotFoundException extends AbstractRuntimeException {

	/**
	 * Unchecked, unlike the SharedWorkspaceException family. Methods can throw it without
	 * declaring it, and callers are not forced to catch it.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param message
	 */
	public SharedWorkspaceNotFoundException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public SharedWorkspaceNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
