package com.ralnoro.lsaf.svcs.content.synchronization.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * Batch API for the synchronization service. All the batch calls encapsulate a series of calls by offering an
 * single API call. Each batch call returns an {@link ActionStatusToken}
 */
public interface BatchSynchronizationService
{

	/**
	 * Used to download multiple versions of different file at the same time
	 * 
	 * @param workspaceId
	 * @param versionSpecifications
	 */
	ActionStatusToken batchGetSpecificVersions(String workspaceId, Set<VersionSpecification> versionSpecifications);

	/**
	 * Batch retrieval of the latest versions of one or more paths in a workspace
	 * 
	 * @param workspaceId
	 * @param paths - in synchronization terms, path is a general term for files / folders
	 * @param recursive - request files contained in given folders
	 */
	ActionStatusToken batchGetLatestVersions(String workspaceId, Set<String> paths, boolean recursive);

	/**
	 * Takes the same workspace id, path set and recursive flag as batchGetLatestVersions. Like
	 * every batch call here, it reports its outcome only through the returned ActionStatusToken.
	 */
	ActionStatusToken batchGetFolderStructure(String workspaceId, Set<String> paths, boolean recursive);

	/**
	 * Batch mark for add API. This only marks the item for addition. If item is folder, the whole folder (and its
	 * children) are downloaded locally, and they all are marked as in Working(Mark for Add) state.
	 * 
	 * @param workspaceId
	 * @param paths
	 */
	ActionStatusToken batchMarkForAdd(String workspaceId, Set<String> paths);

	/**
	 * Batch checkout API. Downloads one or more items from repository in the specified workspace and marks them as
	 * in CheckedOut state. If an item is a folder, the whole folder (including its children) are download and marked
	 * as
	 * checked out.
	 * 
	 * @param workspaceId
	 * @param paths - in synchronization terms, path is a general term for files / folder
	 */
	ActionStatusToken batchCheckout(String workspaceId, Set<String> paths);

	/**
	 * Overload of batchCheckout that makes recursion a caller choice. The two-argument form is
	 * documented to check out a folder together with all its children.
	 */
	ActionStatusToken batchCheckout(String workspaceId, Set<String> paths, boolean recursive);

	/**
	 * Checkout in place batch: checks out all the files under a folder, see
	 * {@link SynchronizationService#checkoutInPlaceAll(String, Set)}
	 */
	ActionStatusToken batchCheckoutInPlace(String workspaceId, Set<String> paths);

	/**
	 * Undo checkout batch API: if files were checked out, they are checked in with no associated version; if
	 * files were marked for addition, they are deleted from synchronization
	 */
	ActionStatusToken batchUndoCheckoutOrUnmarkForAddition(String workspaceId, Set<String> paths);

	/**
	 * Calls {@link SynchronizationService#undoCheckout(String, String, boolean)} for the specified paths and all the
	 * paths which exist underneath them (recursive)
	 */
	ActionStatusToken batchUndoCheckout(String workspaceId, Set<String> paths);

	/**
	 * Path-based counterpart of batchRevert(Set<WorkspaceItems>). All paths here belong to the
	 * single given workspace.
	 */
	ActionStatusToken batchRevert(String workspaceId, Set<String> paths);

	/**
	 * Undo checkout functionality for the specified items
	 * 
	 * @param workspaceItems
	 */
	ActionStatusToken batchUndoCheckout(Set<WorkspaceItems> workspaceItems);

	/**
	 * Revert functionality for the specified items
	 * 
	 * @param workspaceItems
	 */
	ActionStatusToken batchRevert(Set<WorkspaceItems> workspaceItems);

	/**
	 * Batch checkin API - performs the checkin one by one calling
	 * {@link SynchronizationService#checkin(String, SynchronizationCheckinSpecification, String)}
	 */
	ActionStatusToken batchCheckin(String workspaceId, Set<VersionSpecification> versionSpecifications, String comment);

	/**
	 * Batch checkin API. This uses all the API of the previous batch call, with the difference that it does a
	 * recursive checkin for each path - the whole checked out content is checked in.
	 * 
	 * @param workspaceId
	 * @param versionSpecifications
	 * @param comment
	 */
	ActionStatusToken batchCheckinAll(String workspaceId, Set<VersionSpecification> versionSpecifications, String comment);

	/**
	 * Same parameters as batchCheckout(String, Set): one workspace id and a set of paths, with the
	 * result reported through the token.
	 */
	ActionStatusToken batchWorkspaceCheckout(String workspaceId, Set<String> paths);

	/**
	 * In-place counterpart of batchWorkspaceCheckout, mirroring how batchCheckoutInPlace relates
	 * to batchCheckout.
	 */
	ActionStatusToken batchWorkspaceCheckoutInPlace(String workspaceId, Set<String> paths);
}
