package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Exception indicating a problem unlinking an item from a workspace.
 */
public class WorkspaceItemUnlinkException extends WorkspaceItemException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * @param workspaceId
	 * @param path
	 * @param message
	 */
	public WorkspaceItemUnlinkException(String workspaceId, String path, String message) {
		super(workspaceId, path, message);
	}

	/**
	 * @param workspaceId
	 * @param path
	 * @param message
	 * @param cause
	 */

	public WorkspaceItemUnlinkException(String workspaceId, String path, String message, Throwable cause) {
		// Keeps the underlying failure as the cause. Use this form when unlinking fails because of
		// another exception, so its stack trace is not lost.
		super(workspaceId, path, message, cause);
	}
}
