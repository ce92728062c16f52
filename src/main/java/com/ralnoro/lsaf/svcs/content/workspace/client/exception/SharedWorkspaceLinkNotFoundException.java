package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Exception indicating that a share link does not exist from a workspace item to a shared workspace.
 */
public class SharedWorkspaceLinkNotFoundException extends SharedWorkspaceException {

	private static final long serialVersionUID = 1L;
	/**
	 * The workspace id, user id and path are kept apart from the message so handlers can read them
	 * without parsing text. The constructor does not check them for null.
	 */
	private final String sharedWorkspaceId;
	private final String userId;
	private final String path;
	
	/**
	 * @param sharedWorkspaceId
	 * @param userId
	 * @param path
	 * @param message
	 */

	public SharedWorkspaceLinkNotFoundException(String sharedWorkspaceId, String userId, String path, String message) {
		super(message);
		this.sharedWorkspaceId = sharedWorkspaceId;
		this.userId = userId;
		this.path = path;
	}

	public String getSharedWorkspaceId() {
		return sharedWorkspaceId;
	}

	public String getUserId() {
		return userId;
	}

	public String getPath() {
		return path;
	}
}
