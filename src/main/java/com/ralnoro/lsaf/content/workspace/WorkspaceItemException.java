package com.ralnoro.lsaf.content.workspace;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Checked exception about one workspace item, named by its path.
 */
public abstract class WorkspaceItemException extends AbstractCheckedException {

	private static final long serialVersionUID = -520295419876793037L;

	/**
	 * Path of the workspace item the failure concerns.
	 */
	private final String path;

	public WorkspaceItemException(String path, String message) {
		super(message);
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
