package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;

/**
 * Represents a context and all of the information related to a context.
 */
public class RepositoryContext extends RepositoryContainer implements Context
{
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so it reads 0 until set and is never null.
	 */
	private int sharedFolderCount;

	/**
	 * Gets the shared folder count.
	 * @return int
	 */
	public int getSharedFolderCount()
	{
		return sharedFolderCount;
	}

	/**
	 * Sets the shared folder count.
	 * @param sharedFolderCount int
	 */
	public void setSharedFolderCount(int sharedFolderCount)
	{
		this.sharedFolderCount = sharedFolderCount;
	}

	@Override
	public String toString()
	{
		// Reports only id, type and path; the shared folder count is left out.
		return "RepositoryContext [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
	}
}
