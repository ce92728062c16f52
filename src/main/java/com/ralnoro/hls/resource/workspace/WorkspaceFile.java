/*
 * Workspace file resource: adds a size, fixed at construction, to the path and modification date
 * that WorkspaceResource keeps.
 */
package com.ralnoro.hls.resource.workspace;

import java.util.Date;

/**
 * A file in the current user's workspace.
 */
public class WorkspaceFile extends WorkspaceResource {

	private static final long serialVersionUID = 1L;

	private final long size;

	public WorkspaceFile(String path, Date lastModifiedDate, long size) {
		super(path, lastModifiedDate);
		this.size = size;
	}

	public long getSize() {
		return size;
	}
}
