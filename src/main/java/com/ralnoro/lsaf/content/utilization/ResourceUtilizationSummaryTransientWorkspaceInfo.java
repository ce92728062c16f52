package com.ralnoro.lsaf.content.utilization;

import java.io.Serializable;

/**
 * Space used by the transient workspaces of one owner: the number of workspaces and their total size.
 */
public class ResourceUtilizationSummaryTransientWorkspaceInfo implements Serializable {

	private static final long serialVersionUID = -2803890565841531056L;

	private final String owner;
	private final long size;
	private final int count;

	public ResourceUtilizationSummaryTransientWorkspaceInfo(String owner, long size, int count) {
		this.owner = owner;
		this.size = size;
		this.count = count;
	}

	public String getOwner() {
		return owner;
	}

	public long getSize() {
		return size;
	}

	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		return "ResourceUtilizationSummaryTransientWorkspaceInfo [owner=" + owner + ", size=" + size + ", count=" + count + "]";
	}
}
