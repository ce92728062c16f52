package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Exception indicating that a shared workspace entry with a given id does not exist.
 */
public class SharedWorkspaceEntryNotFoundException extends SharedWorkspaceException {

	/**
	 * Checked through SharedWorkspaceException, so callers of getSharedWorkspaceEntry must catch
	 * or declare it.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param message
	 */
	public SharedWorkspaceEntryNotFoundException(String message) {
		super(message);
	}
}
