/*
 * Pairs a restored repository item with a list of child paths. Both constructors start childPaths
 * as an empty ArrayList, so callers can add to it without a null check. Only setChildPaths can
 * replace the list, including with null.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Holds the results of restoring a repository item.
 * 
 * @see com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem
 * 
 */
public class RepositoryRestoreResults implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private RepositoryItem repositoryItem;	
	private List<String> childPaths;
	
	public RepositoryRestoreResults()
	{
		this.childPaths = new ArrayList<>();
	}
	
	public RepositoryRestoreResults(RepositoryItem repositoryItem)
	{
		this.repositoryItem = repositoryItem;
		this.childPaths = new ArrayList<>();
	}

	public RepositoryItem getRepositoryItem()
	{
		return this.repositoryItem;
	}

	public void setRepositoryItem(RepositoryItem repositoryItem)
	{
		this.repositoryItem = repositoryItem;
	}	

	public List<String> getChildPaths()
	{
		// Returns the stored list itself, so adding to it changes these results.
		return this.childPaths;
	}

	public void setChildPaths(List<String> childPaths)
	{
		this.childPaths = childPaths;
	}	
}
