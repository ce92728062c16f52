package com.ralnoro.lsaf.svcs.content.synchronization.client;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemVersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemRevertException;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * The SynchronizationService class can be used to synchronize items between a workspace and the repository.
 *
 */
public interface SynchronizationService {

	/*
	 * Retrieve item from the repository
	 */
	
	/**
	 * Return the current user's effective workspace.
	 * @return the Workspace 
	 */
	public Workspace getCurrentUserWorkspace();

	/**
	 * Retrieve a specific version of a file mapped in a workspace.
	 * @param workspacePath the workspace path to perform the operation on
	 * @param versionSpec the version specification to retrieve for a workspace item
	 * @throws IOException 
	 * @throws RepositoryItemVersionException
	 * @throws RepositoryItemNotFoundException
	 * @throws WorkspaceItemNotFoundException
	 */
	void getVersion(String workspacePath, VersionSpecification versionSpec) throws IOException, RepositoryItemVersionException, RepositoryItemNotFoundException, WorkspaceItemNotFoundException;
	
	/**
	 * Retrieve the specific versions for a set of items in a workspace.
	 * 
	 * @param workspacePath the workspace path to perform the operation on
	 * @param versions the Set of VersionSpecification to retrieve
	 * @throws IOException 
	 * @throws RepositoryItemVersionException
	 * @throws RepositoryItemNotFoundException
	 * @throws WorkspaceItemNotFoundException
	 */	
	void getVersionAllItems(String workspacePath, Set<VersionSpecification> versions) throws IOException, RepositoryItemVersionException, RepositoryItemNotFoundException, WorkspaceItemNotFoundException;	

	/*
	 * Check-in operations
	 */
	
	/**
	 * Return the items under the given relative paths of a workspace that can be checked in to the repository.
	 *
	 * @param workspacePath the workspace path to perform the operation on
	 * @param relativeWorkspacePaths set of relative paths for which the check ins are calculated
	 * @return the checkin entries for the items
	 */
	Set<CheckinEntry> getCheckinEntries(String workspacePath, Set<String> relativeWorkspacePaths);

	/**
	 * Return all items under a workspace that can be checked in to the repository.
	 *
	 * @param workspacePath the workspace path to perform the operation on
	 * @return the checkin entries for all items in the workspace
	 */
	Set<CheckinEntry> getAllCheckinEntries(String workspacePath);

	/**
	 * Check in the item at the path of a workspace to the repository.
	 * 
	 * @param workspacePath the workspace path to perform the operation on
	 * @param checkinParameters the check in parameters, with the comment to use when checking in
	 * @param path the path of the item to check in
	 * @return the resource results of the check-in operation
	 * @throws BatchCheckinException if the check-in fails
	 */	
	Set<Resource> checkin(String workspacePath, SynchronizationCheckinSpecification checkinParameters, String path) throws BatchCheckinException;

	/**
	 * Check in the given paths from a workspace to the repository.
	 *
	 * @param workspacePath the workspace path to perform the operation on
	 * @param checkinParameters the check in parameters
	 * @param paths a list of paths to check in
	 * @return a set of Resources that were checked in in the repository
	 * @throws BatchCheckinException if the check-in fails
	 */	
	Set<Resource> checkinAllItems(String workspacePath, SynchronizationCheckinSpecification checkinParameters, Set<String> paths) throws BatchCheckinException;

	/*
	 * Version retrieval
	 */
	
	/**
	 * Retrieve the latest version of a repository item into the workspace.
	 * @param workspacePath which workspace should be affected
	 * @param path the path to retrieve
	 * @param recursive whether to get contents recursively if the path refers to a repository folder
	 * @param forceDispatch
	 * 
	 * @throws WorkspaceItemNotFoundException	
	 * @throws IOException
	 * @throws RepositoryItemNotFoundException 
	 */	
	void getLatestVersion(String workspacePath, String path, boolean recursive, boolean forceDispatch) throws WorkspaceItemNotFoundException, IOException, RepositoryItemNotFoundException;
	
	/**
	 * Retrieve the latest version for each of the given paths into the workspace.
	 * @param workspacePath which workspace should be affected
	 * @param toRetrieve the paths to retrieve
	 * @param recursive
	 * @param forceDispatch
	 * @throws WorkspaceItemNotFoundException	
	 * @throws WorkspaceItemExistsException
	 * @throws IOException
	 * @throws RepositoryItemNotFoundException 
	 */	
	void getLatestVersions(String workspacePath, Set<String> toRetrieve, boolean recursive, boolean forceDispatch) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException, RepositoryItemNotFoundException;
	
	/**
	 * Retrieve a specific version for a provided version specification
	 * @param workspacePath
	 * @param version
	 * @throws WorkspaceItemNotFoundException
	 * @throws WorkspaceItemExistsException
	 * @throws IOException
	 * @throws RepositoryItemNotFoundException 
	 */	
	void getSpecificVersion(String workspacePath, VersionSpecification version) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException, RepositoryItemNotFoundException;
	
	/**
	 * Retrieve specific versions for a set of version specifications
	 * 
	 * @param workspacePath
	 * @param versions
	 * @throws WorkspaceItemNotFoundException	
	 * @throws WorkspaceItemExistsException
	 * @throws IOException
	 * @throws RepositoryItemNotFoundException
	 */	
	void getSpecificVersions(String workspacePath, Set<VersionSpecification> versions) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException, RepositoryItemNotFoundException;

	/*
	 * Checkout/undo
	 */
	
	/**
	 * Check out an item of a workspace.
	 * @param workspacePath the workspace path to perform the operation on
	 * @param toCheckout a path to check out
	 * @throws WorkspaceItemNotFoundException if there are items not found in the workspace
	 * @throws RepositoryItemNotFoundException if the item is not found in the repository
	 * @throws CheckoutException 
	 * @throws IOException 
	 */	
	void checkout(String workspacePath, String toCheckout) throws WorkspaceItemNotFoundException, RepositoryItemNotFoundException, CheckoutException, IOException;

	/**
	 * Check out a set of items of a workspace.
	 * @param sparseFolder workspace base path
	 * @param toCheckout the paths to check out
	 * @throws WorkspaceItemNotFoundException if there are items not found in the workspace
	 * @throws RepositoryItemNotFoundException if there are items not found in the repository
	 * @throws CheckoutException 
	 * @throws IOException 
	 */	
	void checkoutAll(String sparseFolder, Set<String> toCheckout) throws WorkspaceItemNotFoundException, RepositoryItemNotFoundException, CheckoutException, IOException;

	/**
	 * Undo the check out of an item.
	 * @param sparseFolder the workspace base path
	 * @param toUndoCheckout the element to process
	 * @return set of elements that no longer are checked out
	 * @throws UndoCheckoutException if any error occurs during the operation
	 */
	Set<String> undoCheckout(String sparseFolder, String toUndoCheckout) throws UndoCheckoutException;
	
	/**
	 * Undo the check out of a set of items.
	 * @param sparseFolder the workspace base path
	 * @param toUndoCheckout elements to process
	 * @return set of elements that no longer are checked out
	 * @throws UndoCheckoutException if any error occurs during the operation
	 */
	Set<String> undoCheckoutAll(String sparseFolder, Set<String> toUndoCheckout) throws UndoCheckoutException;
	
	/**
	 * Undo the check out of the items in the {@link WorkspaceItems} set.
	 * @param toUndoCheckout
	 * @throws UndoCheckoutException if any error occurs during the operation
	 * @throws WorkspaceItemNotFoundException if there are items not found in the workspace
	 */
	void undoCheckoutWorkspaceItems(Set<WorkspaceItems> toUndoCheckout) throws WorkspaceItemNotFoundException, UndoCheckoutException;
	
	/* 
	 * Revert
	 */
	
	/**
	 * Revert the changes made locally on an item and set the latest repository version in the workspace.
	 * @param workspacePath base path under which operation is performed
	 * @param path the workspace entry to revert
	 * @throws RepositoryItemNotFoundException if the item is not found in the repository
	 * @throws WorkspaceItemNotFoundException if the item is not found in the workspace
	 * @throws UndoCheckoutException in case of a problem with undoing the checkout operation
	 * @throws SynchronizationItemRevertException in case the item cannot be reverted
	 * @throws IOException 
	 */
	void revert(String workspacePath, String path) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException;

	/**
	 * Revert the changes made locally to a set of items and set the latest repository version in the workspace.
	 * @param workspacePath the workspace entry to use for the revert
	 * @param paths the paths to revert
	 * @throws WorkspaceItemNotFoundException 
	 * @throws IOException 
	 * @throws SynchronizationItemRevertException 
	 * @throws UndoCheckoutException 
	 * @throws RepositoryItemNotFoundException 
	 */
	void revertAll(String workspacePath, Set<String> paths) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException;

	/**
	 * Revert the changes made locally on a set of items and set the latest repository version in the workspace.
	 * @param items the WorkspaceItems entries to revert
	 * @throws WorkspaceItemNotFoundException 
	 * @throws IOException 
	 * @throws SynchronizationItemRevertException 
	 * @throws UndoCheckoutException 
	 * @throws RepositoryItemNotFoundException 
	 */
	void revertWorkspaceItems(Set<WorkspaceItems> items) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException;

	/**
	 * Gets the disable-versioning paths for a set of files
	 * @param files the files to check
	 * @return the resulting set of paths
	 */
	Set<String> getDisableVersioningPaths(Set<String> files);

	/**
	 * Gets the enable-versioning paths for a set of files
	 * @param files the files to check
	 * @return the resulting set of paths
	 */
	Set<String> getEnableVersioningPaths(Set<String> files);
	
	/**
	 * Mark an item as to be added.
	 * @param workspacePath the workspace to perform the addition in
	 * @param itemPath the item to mark as added
	 * @throws SynchronizationItemException if the item cannot be marked for add
	 */
	void markForAdd(String workspacePath, String itemPath) throws SynchronizationItemException;

	/**
	 * Mark a set of items as to be added.
	 * @param workspacePath the workspace to perform the addition in
	 * @param itemsPaths the items to mark as added
	 * @throws SynchronizationItemException if an item cannot be marked for add
	 */
	void markForAddAll(String workspacePath, Set<String> itemsPaths) throws SynchronizationItemException;

	/**
	 * Provide synchronization local and repository states and metadata for an entry in a workspace.
	 * @param workspacePath the workspace to perform the retrieval in
	 * @param path the item entry to get the synchronization entry for
	 * @return the synchronization entry
	 */
	SynchronizationEntry getSynchronizationEntry(String workspacePath, String path);

	/**
	 * Provide the synchronization local and repository states and metadata for a set of paths within a workspace.
	 * @param workspacePath the workspace to perform the operations within
	 * @param relativeWorkspacePaths the items to check as relative to the workspace base path
	 * @param explore
	 * @return the synchronization entries for the specified paths
	 */
	Set<SynchronizationEntry> getSynchronizationEntries(String workspacePath, Set<String> relativeWorkspacePaths, boolean explore);

	/**
	 * Provide the synchronization entries for a set of paths within a workspace for which repository versions are available.
	 * @param workspacePath the workspace to perform the operations within
	 * @param relativeWorkspacePaths the paths to check
	 * @return a set of SynchronizationEntries
	 */	
	Set<SynchronizationEntry> getSynchronizationEntriesWithAvailableVersions(String workspacePath, Set<String> relativeWorkspacePaths);
	
	/**
	 * Provide the syncable synchronization entries for workspace items for which repository versions are available.
	 * @param workspacePath the workspace path to create the synchronization entries for
	 * @param relativeWorkspacePaths the local subfolders that should be analyzed
	 * @param maxVersions
	 * @return a set of SynchronizationEntries
	 */	
	Set<SynchronizationEntry> getSyncableSynchronizationEntriesWithAvailableVersions(String workspacePath, Set<String> relativeWorkspacePaths, int maxVersions);

	/**
	 * Get the check-in synchronization entries
	 *
	 * @param workspacePath
	 * @param relativeWorkspacePaths
	 * @param recursive
	 * @return a set of SynchronizationEntries
	 */
	Set<SynchronizationEntry> getCheckinSynchronizationEntriesByPaths(String workspacePath, Set<String> relativeWorkspacePaths, boolean recursive);
	
	/**
	 * Get the check-in synchronization entries
	 *
	 * @param workspacePath
	 * @param root
	 * @param relativeWorkspacePaths
	 * @return a set of SynchronizationEntries
	 */
	Set<SynchronizationEntry> getCheckinSynchronizationEntries(String workspacePath, String root, String relativeWorkspacePaths);
	
	/**
	 * Get all the check-in synchronization entries
	 *
	 * @param workspacePath
	 * @param root
	 * @param relativeWorkspacePaths
	 * @return a set of SynchronizationEntries
	 */
	Set<SynchronizationEntry> getAllCheckinSynchronizationEntries(String workspacePath, String root, String relativeWorkspacePaths);

	/**
	 * @return the entries of the paths and of the files in the subfolders of the paths
	 */
	List<SynchronizationEntry> getSynchronizationEntriesIncludeSubfolders(Workspace w, List<String> paths);

	// Forms that take the workspace itself, used by the server components

	SynchronizationEntry getSynchronizationEntry(Workspace w, String path);

	List<SynchronizationEntry> getSynchronizationEntries(Workspace w, List<String> paths);

	List<CheckinEntry> getCheckinEntries(Workspace w, List<String> paths);

	List<CheckinEntry> getAllCheckinEntries(Workspace w);

	List<Resource> checkinAllItems(Workspace w, CheckinSpecifier cs, List<String> paths) throws BatchCheckinException;

	void getLatestVersion(Workspace w, String path, boolean includeSubFolders, boolean includeFiles)
			throws WorkspaceItemNotFoundException, IOException, RepositoryItemNotFoundException, WorkspaceItemExistsException;

	void getSpecificVersion(Workspace w, VersionSpecification vs) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException, RepositoryItemNotFoundException;

	void getVersionAllItems(Workspace w, List<VersionSpecification> vss) throws WorkspaceItemNotFoundException, IOException, RepositoryItemNotFoundException,
			com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;

	void checkout(Workspace w, String path) throws WorkspaceItemNotFoundException, RepositoryItemNotFoundException, CheckoutException, IOException;

	void markForAdd(Workspace w, String path) throws SynchronizationItemException;

	void revert(Workspace w, String path)
			throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException;

	void undoCheckout(Workspace w, String path) throws UndoCheckoutException;
}
