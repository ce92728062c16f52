/*
 * Wraps a list of repository items together with a limitReached flag that is false unless the
 * constructor or setter sets it. Unlike RepositoryRestoreResults, the no-argument and one-argument
 * forms do not create a list. Results stays null until it is given, so readers must check for
 * null.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import java.io.Serializable;
import java.util.List;

/**
 * Contains results resulting from a repository search.
 */
public class RepositorySearchResults implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<RepositoryItem> results;
	private boolean limitReached;

	public RepositorySearchResults()
	{
	}
	
	public RepositorySearchResults(List<RepositoryItem> results)
	{
		this.results = results;
	}

	public RepositorySearchResults(List<RepositoryItem> results, boolean limitReached)
	{
		this.results = results;
		this.limitReached = limitReached;
	}
	
	public List<RepositoryItem> getResults()
	{
		return this.results;
	}
	
	public void setResults(List<RepositoryItem> results)
	{
		this.results = results;
	}
	
	public boolean isLimitReached()
	{
		return this.limitReached;
	}

	public void setLimitReached(boolean limitReached)
	{
		this.limitReached = limitReached;
	}

	@Override
	public String toString()
	{
		// Puts the whole list into the string using each item's toString, so large results give
		// long output.
		return "RepositorySearchResults [results=" + results + ", limitReached=" + limitReached + "]";
	}
}
