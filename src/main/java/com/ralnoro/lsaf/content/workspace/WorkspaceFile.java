package com.ralnoro.lsaf.content.workspace;

import java.util.Date;

/**
 * A file in the caller's workspace.
 */
public class WorkspaceFile extends WorkspaceItem {

	private static final long serialVersionUID = 1181450364442293737L;

	private final long size;

	public WorkspaceFile(String path, Date lastModifiedDate, long size) {
		super(path, lastModifiedDate);
		this.size = size;
	}

	/**
	 * @return the file size in bytes.
	 */
	public long getSize() {
		return size;
	}
}
