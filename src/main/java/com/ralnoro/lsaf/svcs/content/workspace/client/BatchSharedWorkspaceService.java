package com.ralnoro.lsaf.svcs.content.workspace.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * Service for performing asynchronous batch operations on shared workspaces. Note that the methods in this class differ from their
 * counterparts in {@link BatchWorkspaceService} in that they are intended to process only exact, canonical shared workspaces in an
 * existing shared workspace connection. Excessive, non-canonical users and shared workspaces in the corresponding sets are NOT included for processing.
 */
public interface BatchSharedWorkspaceService {

	/**
	 * Asynchronously creates shared workspaces in batch from the given set of users and their new shared workspaces.
	 *
	 * @see SharedWorkspaceService
	 * @see BatchWorkspaceService
	 * @param newSharedWorkspaces Shared workspaces to be created by shared workspace specific users in batch. The given set must <i>at least 
	 * contain one element</i>, and the corresponding sets within <i>must only contain exact, canonical user ids and shared workspaces</i>.
	 * @return action status for asynchronous processing
	 */
	public ActionStatusToken batchCreate(Set<SharedWorkspaceUsers> newSharedWorkspaces);

	/**
	 * Asynchronously deletes shared workspaces in batch for the given set of users and their obsolete shared workspaces.
	 *
	 * @see SharedWorkspaceService
	 * @see BatchWorkspaceService
	 * @param obsoleteSharedWorkspaces Shared workspaces to be deleted by shared workspace specific users. The given set must <i>at least
	 * contain one element</i>, and the corresponding sets within <i>must only contain exact, canonical user ids and shared workspaces</i>.
	 * @return action status for asynchronous processing
	 */
	public ActionStatusToken batchDelete(Set<SharedWorkspaceUsers> obsoleteSharedWorkspaces);
}
