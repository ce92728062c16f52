package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Exception indicating that a file path already exists in a workspace.
 */
public class WorkspaceFileExistsException extends WorkspaceItemExistsException {

	/**
	 * Subtype of WorkspaceItemExistsException, so catching that type, as createLink declares, also
	 * catches this one.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param workspaceId
	 * @param path
	 * @param message
	 */
	public WorkspaceFileExistsException(String workspaceId, String path, String message) {
		super(workspaceId, path, message);
	}
}
