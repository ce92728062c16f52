package com.ralnoro.lsaf.svcs.content.workspace.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.exception.SharedWorkspaceEntryNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.SharedWorkspaceLinkNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.LimitedResults;

import java.util.Set;

/**
 * Service API for managing shared workspaces and their contents. It also provides a 
 * representation of shared workspace connections by exposing the relationship as a set of 
 * SharedWorkspaceEntry objects.
 */
public interface SharedWorkspaceService {

	/**
	 *  @return a set of shared workspaces accessible by the given user.
	 */
	public Set<SharedWorkspace> getSharedWorkspaces(String userId);
	
	/**
	 * Callers can check sharedWorkspaceExists with the same id first.
	 */
	public SharedWorkspace getSharedWorkspace(String id);
	
	/**
	 * @param path
	 * @return true if and only if <b>path</b> is a shared folder or points to a file/folder
	 * in a shared workspace
	 */
	public boolean isSharedWorkspacePath(String path);
	
	public boolean sharedWorkspaceExists(String id);
	
	/**
	 * The workspace path comes first here. linkExists, deleteLink and the two-argument
	 * getSharedWorkspaceEntry take the item path first, so swapped arguments still compile.
	 */
	public SharedWorkspaceEntry createLink(String pathToWorkspace, String pathToWorkspaceItem)
		throws WorkspaceItemExistsException, WorkspaceItemNotFoundException;

	/**
	 * The argument order is item path, then workspace path, which is the reverse of createLink.
	 */
	public boolean linkExists(String pathToWorkspaceItem, String workspacePath);
	
	public void deleteLink(String pathToWorkspaceItem, String workspacePath)
		throws SharedWorkspaceLinkNotFoundException;
	
	public SharedWorkspaceEntry getSharedWorkspaceEntry(String id)
		throws SharedWorkspaceEntryNotFoundException;

	/**
	 * This overload looks up by item path and workspace path. The other overload takes an entry
	 * id.
	 */
	public SharedWorkspaceEntry getSharedWorkspaceEntry(String pathToWorkspaceItem, String workspacePath)
		throws SharedWorkspaceEntryNotFoundException;
	
	public Set<SharedWorkspaceEntry> getSharedWorkspaceEntries(String pathToWorkspaceItem);
	
	/**
	 * The results are wrapped in LimitedResults rather than a Set, so the caller may not get every
	 * entry.
	 */
	public LimitedResults<SharedWorkspaceEntry> getSharedWorkspaceEntriesByCurrentUser();
	
	public boolean repositorySharedFolderExists(String repoPath, boolean includeHierarchy);
	
	public boolean workspaceSharedFolderExists(String userPath, boolean includeHierarchy);

	/**
	 * @return the set of shared workspaces accessible or created by the current user (i.e., by the user identified as the current request user).
	 */
	public Set<SharedWorkspace> getSharedWorkspacesByCurrentUser();

}
