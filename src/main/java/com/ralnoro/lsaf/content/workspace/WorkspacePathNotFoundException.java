package com.ralnoro.lsaf.content.workspace;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * An exception that is thrown when a workspace path is not found or is invalid.
 *
 */
public class WorkspacePathNotFoundException extends AbstractRuntimeException {

	private static final long serialVersionUID = -8519802207794458841L;

	/**
	 * Constructs a {@link WorkspacePathNotFoundException} with the specified message.
	 * 
	 * @param message The detailed exception message
	 */
	public WorkspacePathNotFoundException(String message) {
		// Unchecked, so callers of path-based methods need not declare or catch it.
		super(message);
	}

}
