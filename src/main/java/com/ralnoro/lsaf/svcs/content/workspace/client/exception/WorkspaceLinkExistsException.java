package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Exception indicating that a link path already exists in a workspace.
 */
public class WorkspaceLinkExistsException extends WorkspaceItemExistsException {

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
	public WorkspaceLinkExistsException(String workspaceId, String path, String message) {
		super(workspaceId, path, message);
	}
}
