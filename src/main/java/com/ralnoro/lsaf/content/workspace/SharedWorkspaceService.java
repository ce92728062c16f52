package com.ralnoro.lsaf.content.workspace;

import java.util.Set;

/**
 * Provides methods for managing shared workspace files.
 *
 */
public interface SharedWorkspaceService 
{
	
	/**
	 * Create a link, in the current user workspace, pointing to the corresponding entry file in an admin shared workspace. 
	 * @param path The path of the entry file in the shared workspace (sharedWorkspaceRoot/entryPath)
	 * @param userId The user id
	 * @return The shared workspace entry file created in the user shared workspace.
	 * @throws WorkspaceItemNotFoundException if the shared workspace entry path was not found or if the shared workspace does not exist
	 * @throws WorkspaceItemExistsException if the path already exists in the user workspace
	 */
	public SharedWorkspaceEntry createLink(String path, String userId) 
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;

	/**
	 * Delete the link in the current user workspace corresponding to the shared workspace entry file.
	 * 
	 * @param path The path of the entry file in the shared workspace (sharedWorkspaceRoot/entryPath)
	 * @param userId The user id
	 * @throws SharedWorkspaceLinkNotFoundException If the link does not exist anymore in the user workspace.
	 */
	public void deleteLink(String path, String userId) throws SharedWorkspaceLinkNotFoundException ;

	
	/**
	 * Returns the shared workspace entries for the shared workspace admin folder specified.
	 * 
	 * @param path The shared workspace admin folder id
	 * @return All the shared workspace entries
	 */
	public Set<SharedWorkspaceEntry> getSharedWorkspaceEntries(String path);


}
