/*
 * Folder kind of WorkspaceItem; it adds no state, so it carries only the path and the
 * last-modified date.
 */
package com.ralnoro.lsaf.content.workspace;

import java.util.Date;

/**
 * A folder in the caller's workspace.
 */
public class WorkspaceFolder extends WorkspaceItem {

	private static final long serialVersionUID = 2915670145197868738L;

	public WorkspaceFolder(String path, Date lastModifiedDate) {
		super(path, lastModifiedDate);
	}
}
