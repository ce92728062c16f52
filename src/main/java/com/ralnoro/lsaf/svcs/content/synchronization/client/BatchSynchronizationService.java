package com.ralnoro.lsaf.svcs.content.synchronization.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;

import java.util.List;
import java.util.Set;

/**
 * The BatchSynchronizationService class can be used to synchronize items in batch between a workspace and the repository.
 * <p>
 * It can be used to perform batch retrieval, check-in and check-out operations during synchronization processes.
 */
public interface BatchSynchronizationService {

	/**
	 * Batch get specific versions of files in the workspace.
	 * @param workspacePath the workspace to perform the operation on
	 * @param versions the list of versions to retrieve for each repository path
	 * @return the action status token representing the current status of the action
	 */
	public ActionStatusToken batchGetSpecificVersions(String workspacePath, Set<VersionSpecification> versions);
	
	/**
	 * Batch get latest versions of files in the workspace.
	 * @param workspacePath the workspace to perform the operation on
	 * @param repositoryPaths the repository paths to retrieve the latest versions for
	 * @param overwriteExisting flag set to true if the file should be overwritten in the workspace, if it exists
	 * @return the action status token representing the current status of the action
	 */	
	public ActionStatusToken batchGetLatestVersions(String workspacePath, Set<String> repositoryPaths, boolean overwriteExisting);

	/**
	 * Batch get the folder structure for a list of trees in the workspace.
	 * @param workspacePath the workspace to perform the operation on
	 * @param repositoryPaths the list of repository paths to retrieve the folder structure for
	 * @param recursive flag set to true if the whole tree should be retrieved
	 * @return the action status token representing the current status of the action
	 */	
	public ActionStatusToken batchGetFolderStructure(String workspacePath, Set<String> repositoryPaths, boolean recursive);

	/**
	 * Batch mark items for add in a workspace.
	 * @param workspacePath the items location
	 * @param repositoryPaths the items to mark for add
	 * @return the action status token representing the current status of the action
	 */	
	public ActionStatusToken batchMarkForAdd(String workspacePath, Set<String> repositoryPaths);

	/**
	 * Batch perform a checkout operation on a list of files.
	 * @param workspacePath the workspace path to perform the operation on
	 * @param repositoryPaths the list of repository paths to check out
	 * @return the action status token representing the current status of the action
	 */
	public ActionStatusToken batchCheckout(String workspacePath, Set<String> repositoryPaths);

	/**
	 * Batch perform an undo checkout operation on a list of files.
	 * @param workspacePath the workspace path to perform the operation on
	 * @param repositoryPaths the list of repository paths to undo check out
	 * @return the action status token representing the current status of the action
	 */	
	public ActionStatusToken batchUndoCheckout(String workspacePath, Set<String> repositoryPaths);
	
	/**
	 * Batch perform a revert operation on a list of files.
	 * @param workspacePath the workspace path to perform the operation on
	 * @param repositoryPaths the list of repository paths to revert
	 * @return the action status token representing the current status of the action
	 */	
	public ActionStatusToken batchRevert(String workspacePath, Set<String> repositoryPaths);	
	
	/**
	 * Batch perform an undo checkout operation on a list of files.
	 * @param items the undo checkout items parameter models
	 * @return the action status token representing the current status of the action
	 */
	public ActionStatusToken batchUndoCheckout(Set<WorkspaceItems> items);
	
	/**
	 * Batch perform a revert operation on a list of files.
	 * @param items the revert items parameter models
	 * @return the action status token representing the current status of the action
	 */
	public ActionStatusToken batchRevert(Set<WorkspaceItems> items);

	/**
	 * Batch check in a list of files.
	 * @param workspacePath the workspace path to perform the operation on
	 * @param versions the list of version specifications for the items to check in.
	 * @param comment the comment to use when checking in the files
	 * @return the action status token representing the current status of the action
	 */
	public ActionStatusToken batchCheckin(String workspacePath, Set<VersionSpecification> versions, String comment);

	// Synchronous forms used by the server components; the outcome of each item is in the returned status

	public ActionStatus checkout(Workspace w, List<String> paths);

	public ActionStatus markForAdd(Workspace w, List<String> paths);

	public ActionStatus checkin(Workspace w, List<VersionSpecification> vss, String comment);

	public ActionStatus revert(List<WorkspaceItems> wis);

	public ActionStatus undoCheckout(List<WorkspaceItems> wis);
}
