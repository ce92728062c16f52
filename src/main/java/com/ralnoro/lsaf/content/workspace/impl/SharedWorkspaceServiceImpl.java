/*
 * Exposes shared-folder link operations on top of a server-side SharedWorkspaceService, adding
 * argument checks, membership and privilege checks, and conversion of results and exceptions to
 * the API types. createLink first confirms that the shared workspace exists and that the target
 * user already has an entry in it. deleteLink checks the caller's manage-shared-folders privilege
 * on the workspace's repository context only when the link belongs to someone else. Known server
 * exceptions are rethrown as API exceptions with the same path and localized message. Everything
 * else, including the ValidationException and AccessDeniedException raised here, is thrown as the
 * result of CoreHelper.handleThrowable.
 */
package com.ralnoro.lsaf.content.workspace.impl;

import com.ralnoro.lsaf.content.workspace.SharedWorkspaceEntry;
import com.ralnoro.lsaf.content.workspace.SharedWorkspaceLinkNotFoundException;
import com.ralnoro.lsaf.content.workspace.SharedWorkspaceService;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemExistsException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.core.AccessDeniedException;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.security.privilege.ScopedPrivileges;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryPrivileges;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.SharedWorkspaceEntryNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class SharedWorkspaceServiceImpl implements SharedWorkspaceService {

	private com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspaceService sharedWorkspaceService;
	private RepositoryService repositoryService;
	private AuthorizationService authorizationService;

	@Required
	public void setSharedWorkspaceService(com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspaceService sharedWorkspaceService) {
		this.sharedWorkspaceService = sharedWorkspaceService;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setAuthorizationService(AuthorizationService authorizationService) {
		this.authorizationService = authorizationService;
	}

	@Override
	public SharedWorkspaceEntry createLink(String sharedFolderId, String userId)	throws
		WorkspaceItemExistsException,
		WorkspaceItemNotFoundException {

		// Spring's Assert.hasText rejects null, empty and whitespace-only IDs with
		// IllegalArgumentException before the try, so these failures are not passed through
		// CoreHelper.handleThrowable.
		Assert.hasText(sharedFolderId, "Shared folder ID is required.");
		Assert.hasText(userId, "User ID is required.");

		try {
			// The check runs before the link is created, so a missing workspace or a non-member
			// user fails without creating anything. No privilege check is made for creating a
			// link.
			doCheckUserCanCreateLink(sharedFolderId, userId);
			return WorkspaceHelper.toApiSharedWorkspaceEntry(sharedWorkspaceService.createLink(sharedFolderId, userId));
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException e) {
			// Each server exception is mapped to the API exception of the same name, keeping its
			// path and message; these catches must come before the Throwable catch.
			throw new WorkspaceItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException e) {
			throw new WorkspaceItemExistsException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public void deleteLink(String sharedFolderId, String userId) throws
		SharedWorkspaceLinkNotFoundException {

		Assert.hasText(sharedFolderId, "Shared folder ID is required.");
		Assert.hasText(userId, "User ID is required.");

		try {
			// only check for specific privilege if the user is acting on another user's link
			if (!ServerSecurityContext.getCurrentUserId().equals(userId)) {
				// The privilege checked belongs to the caller, not to the target user. If the
				// current user is u1 and userId is u2, u1 needs the privilege on the shared
				// workspace's context; u1 removing u1's own link skips the check.
				doPrivilegeCheck(sharedFolderId, ServerSecurityContext.getCurrentUserId());
			}

			sharedWorkspaceService.deleteLink(sharedFolderId, userId);
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.SharedWorkspaceLinkNotFoundException e) {
			// The link-not-found mapping keeps the workspace ID and user ID as well as the path,
			// so callers can tell which link was missing.
			throw new SharedWorkspaceLinkNotFoundException(
				e.getSharedWorkspaceId(), e.getUserId(), e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public Set<SharedWorkspaceEntry> getSharedWorkspaceEntries(String sharedFolderId) {

		Assert.hasText(sharedFolderId, "Shared folder ID is required.");

		try {
			// The returned workspace is discarded; the call is made only for any exception it
			// raises for an unknown shared folder ID, before entries are listed.
			sharedWorkspaceService.getSharedWorkspace(sharedFolderId);

			// WorkspaceHelper turns a null server set into an empty set.
			return WorkspaceHelper.toApiSharedWorkspaceEntries(
				sharedWorkspaceService.getSharedWorkspaceEntries(sharedFolderId));
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Precondition for createLink: the shared workspace must exist and the user must already have
	 * an entry in it. A missing entry becomes a ValidationException, which the caller passes to
	 * CoreHelper.handleThrowable.
	 */
	private void doCheckUserCanCreateLink(String sharedFolderId, String userId) {

		// verify a shared folder exists for this shared folder ID
		sharedWorkspaceService.getSharedWorkspace(sharedFolderId);

		// verify the target user is part of the context; if not throw exception
		try {
			sharedWorkspaceService.getSharedWorkspaceEntry(sharedFolderId, userId);
		} catch (SharedWorkspaceEntryNotFoundException e) {
			throw new ValidationException(
				"User must be a valid member of the context to have a link to the shared folder.");
		}
	}

	/**
	 * Throws AccessDeniedException unless userId holds PRIVILEGE_MANAGE_SHARED_FOLDERS on the
	 * repository context whose ID is stored on the shared workspace. Only
	 * RepositoryItemNotFoundException is turned into a denial; other failures propagate to the
	 * caller's Throwable handler.
	 */
	private void doPrivilegeCheck(String sharedFolderId, String userId) {

		boolean hasPrivilege = false;
		try {
			SharedWorkspace sw = sharedWorkspaceService.getSharedWorkspace(sharedFolderId);

			// The principal is built from the fixed type string and the given user ID, so the
			// check concerns that user rather than whatever the security context holds.
			PrincipalIdentity principal = new PrincipalIdentity("sas:user", userId);
			hasPrivilege = authorizationService.principalHasPrivilege(
				repositoryService.getContextById(sw.getContextId()),
				principal,
				RepositoryPrivileges.PRIVILEGE_MANAGE_SHARED_FOLDERS);
		} catch (RepositoryItemNotFoundException e) {
			// without a context the privilege cannot be granted
			hasPrivilege = false;
		}

		// Reached both when the authorization service answers false and when the context lookup
		// failed.
		if (!hasPrivilege) {
			throw new AccessDeniedException("You cannot perform this action. You have not been granted the " +
				"privilege \"" + ScopedPrivileges.PRIVILEGE_MANAGE_SHARED_FOLDERS.getName() + "\".");
		}
	}
}
