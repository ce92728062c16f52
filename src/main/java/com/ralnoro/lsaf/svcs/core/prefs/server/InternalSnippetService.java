package com.ralnoro.lsaf.svcs.core.prefs.server;

/**
 * Server-side entry point for removing every snippet of one user.
 */
public interface InternalSnippetService {
	/**
	 * For internal use only.
	 * 
	 * Delete all the snippets associated to the specified user.
	 * 
	 * @param userId	The userid
	 */
	public void internalDeleteSnippets(String userId); 
}
