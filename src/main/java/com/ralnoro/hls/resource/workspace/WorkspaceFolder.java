package com.ralnoro.hls.resource.workspace;

import java.util.Date;

/**
 * A folder in the current user's workspace.
 */
public class WorkspaceFolder extends WorkspaceResource {

	private static final long serialVersionUID = 1L;

	public WorkspaceFolder(String path, Date lastModifiedDate) {
		super(path, lastModifiedDate);
	}
}
