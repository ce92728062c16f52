/*
 * Links shared workspaces into, or removes them from, users' workspaces and records the outcome as
 * one action status. batchCreate and batchDelete both run doBatch, which starts an
 * ActionStatusHelper and calls doProcess once for each shared workspace and user pair. doProcess
 * asks the injected SharedWorkspaceService for the user's entry first, then creates or deletes the
 * link, adding one status entry per outcome. The finished status is stored through the internal
 * action status service, and its token is returned. Both setters must run before either batch
 * method is called.
 */
package com.ralnoro.lsaf.svcs.content.workspace.impl;

import com.ralnoro.lsaf.svcs.content.workspace.client.BatchSharedWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspaceUsers;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.SharedWorkspaceEntryNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.SharedWorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * Links shared workspaces into (or removes them from) the workspaces of sets of users. Only the users that are
 * members of the context of a shared workspace are processed; the others are left out of the status.
 */
public class BatchSharedWorkspaceServiceImpl implements BatchSharedWorkspaceService {
	private static final Log log = LogFactory.getLog(BatchSharedWorkspaceServiceImpl.class);

	/**
	 * Resolves the status message keys used by the helper, such as info.ok and warn.linkExists.
	 */
	private final MessageSourceAccessor messageSource = WorkspaceMessages.getAccessor();

	private SharedWorkspaceService sharedWorkspaceService;

	private InternalActionStatusService internalActionStatusService;

	/**
	 * Supplies the entry lookup, createLink and deleteLink calls that doProcess makes for each
	 * pair.
	 */
	@Required
	public void setSharedWorkspaceService(SharedWorkspaceService sharedWorkspaceService) {
		this.sharedWorkspaceService = sharedWorkspaceService;
	}

	/**
	 * Sets the action status service that records the outcomes of the batch actions.
	 */
	@Required
	public void setInternalActionStatusService(InternalActionStatusService internalActionStatusService) {
		this.internalActionStatusService = internalActionStatusService;
	}

	@Override
	public ActionStatusToken batchCreate(Set<SharedWorkspaceUsers> newSharedWorkspaces) {
		return doBatch(newSharedWorkspaces, true);
	}

	@Override
	public ActionStatusToken batchDelete(Set<SharedWorkspaceUsers> obsoleteSharedWorkspaces) {
		return doBatch(obsoleteSharedWorkspaces, false);
	}

	/**
	 * A null or empty set fails the Assert with an IllegalArgumentException before any status is
	 * started. The create flag picks only the status title key and the branch taken in doProcess.
	 */
	private ActionStatusToken doBatch(Set<SharedWorkspaceUsers> sharedWorkspaceUsers, boolean create) {
		Assert.notEmpty(sharedWorkspaceUsers, "Shared workspaces and their users are required");
		ActionStatusHelper ash = new ActionStatusHelper(messageSource,
				new ActionStatus(create ? "SharedWorkspaceService.createLink.status" : "SharedWorkspaceService.deleteLink.status"));
		// Every pair is processed: one SharedWorkspaceUsers with 2 shared workspaces and 3 user
		// ids gives 6 doProcess calls.
		for (SharedWorkspaceUsers swu : sharedWorkspaceUsers) {
			for (SharedWorkspace sw : swu.getSharedWorkspaces()) {
				for (String userId : swu.getUserIds()) {
					doProcess(ash, sw, userId, create);
				}
			}
		}
		// Ends the helper's status and stores it, so entries added after this call would be lost.
		return internalActionStatusService.internalRecordActionStatus(ash.endAndGetActionStatus());
	}

	/**
	 * Each failure is caught here, so one bad pair never stops the batch. Pairs that raise a
	 * not-found error add no status entry.
	 */
	private void doProcess(ActionStatusHelper ash, SharedWorkspace sw, String userId, boolean create) {
		// Starts as the shared workspace path. On a successful create it is replaced by the path
		// of the returned entry, which is the same item path.
		String path = sw.getPath();
		try {
			// the membership decides whether the user belongs to the shared workspace
			boolean linkExists = sharedWorkspaceService.getSharedWorkspaceEntry(path, userId).isLinkExists();
			if (create) {
				// The linkExists flag is not consulted on create; an existing link makes
				// createLink throw WorkspaceItemExistsException, which becomes a warning below.
				path = sharedWorkspaceService.createLink(path, userId).getPath();
				ash.addActionStatusEntry(path, "info.ok", userId);
			} else if (linkExists) {
				sharedWorkspaceService.deleteLink(path, userId);
				ash.addActionStatusEntry(path, "info.ok", userId);
			}
		} catch (SharedWorkspaceEntryNotFoundException | SharedWorkspaceNotFoundException e) {
			// not a member or no longer a shared workspace: not part of the connection
		} catch (WorkspaceItemExistsException e) {
			// createLink threw before path was reassigned, so the warning carries the shared
			// workspace path.
			ash.addActionStatusEntry(path, "warn.linkExists", userId);
		} catch (Throwable t) {
			// Any other error, runtime ones included, is logged with its stack trace and recorded
			// as an error entry carrying the throwable's message.
			log.error("Unexpected error processing the shared workspace " + path + " for " + userId, t);
			ash.addActionStatusEntry(path, "error.unexpectedError", userId, t.getMessage());
		}
	}
}
