package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Indicates that the path of the parent folder of a workspace file or folder is invalid.
 * 
 */
public class WorkspaceParentPathInvalidException extends WorkspaceRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Both paths are kept apart from the message. Handlers can then tell which item and which
	 * parent were rejected without parsing text.
	 */
	private final String path;
	private final String parentPath;

	/**
	 * The parent path is not named here, so getParentPath returns null.
	 */
	public WorkspaceParentPathInvalidException(String path, String message) {
		super(message);
		this.path = path;
		this.parentPath = null;
	}

	public WorkspaceParentPathInvalidException(String path, String parentPath, String message) {
		super(message);
		this.path = path;
		this.parentPath = parentPath;
	}

	public WorkspaceParentPathInvalidException(String path, String parentPath, String message, Throwable cause) {
		super(message, cause);
		this.path = path;
		this.parentPath = parentPath;
	}

	public String getPath() {
		return path;
	}

	public String getParentPath() {
		return parentPath;
	}

}
