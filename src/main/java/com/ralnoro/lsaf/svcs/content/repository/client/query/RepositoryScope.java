/*
 * Names the repository path a query searches below; the path is fixed at construction, and the
 * scope is serializable.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.query;

import java.io.Serializable;

/**
 * The repository path a query searches below.
 */
public class RepositoryScope implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String path;

	public RepositoryScope(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	@Override
	public String toString()
	{
		return "RepositoryScope [path=" + path + "]";
	}
}
