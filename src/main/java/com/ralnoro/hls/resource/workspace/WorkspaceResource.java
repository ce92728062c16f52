package com.ralnoro.hls.resource.workspace;

import com.ralnoro.hls.resource.Resource;

import java.util.Date;

/**
 * A file or folder in the current user's workspace. The name is the last segment of the path.
 */
public abstract class WorkspaceResource implements Resource {

	private static final long serialVersionUID = 1L;

	private final String path;
	private final Date lastModifiedDate;

	public WorkspaceResource(String path, Date lastModifiedDate) {
		this.path = path;
		this.lastModifiedDate = lastModifiedDate;
	}

	@Override
	public String getName() {
		return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
	}

	@Override
	public String getPath() {
		return path;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [path=" + path + ", lastModifiedDate=" + lastModifiedDate + "]";
	}
}
