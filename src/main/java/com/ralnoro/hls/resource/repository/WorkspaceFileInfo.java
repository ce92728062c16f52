/*
 * Immutable snapshot of the workspace side of a file, held by SynchronizationInfo. It holds the
 * path, last modification date and size, which are set at construction and all shown by toString.
 */
package com.ralnoro.hls.resource.repository;

import java.io.Serializable;
import java.util.Date;

/**
 * The workspace side of a synchronization entry.
 */
public class WorkspaceFileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;
	private final Date lastModifiedDate;
	private final long size;

	public WorkspaceFileInfo(String path, Date lastModifiedDate, long size) {
		this.path = path;
		this.lastModifiedDate = lastModifiedDate;
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public long getSize() {
		return size;
	}

	@Override
	public String toString() {
		return "WorkspaceFileInfo [path=" + path + ", lastModifiedDate=" + lastModifiedDate + ", size=" + size + "]";
	}
}
