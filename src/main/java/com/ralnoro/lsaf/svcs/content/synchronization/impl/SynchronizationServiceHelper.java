package com.ralnoro.lsaf.svcs.content.synchronization.impl;

import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.NotCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.InvalidPathException;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.IOException;

/**
 * Helper operations used by the synchronization service.
 */
public interface SynchronizationServiceHelper
{
	/**
	 * Mark an existing workspace file for add.
	 */
	public void doMarkForAdd(WorkspaceFile workspaceFile, String version, String comment, SynchronizationStatus status)
			throws RepositoryItemNotFoundException, WorkspaceItemExistsException, InvalidPathException, IOException, VersionException,
			NotCheckedoutException, RepositoryItemExistsException, WorkspaceItemNotFoundException;

	/**
	 * Check out the repository file.
	 */
	public boolean doCheckout(Workspace workspace, RepositoryFile file) throws WorkspaceItemExistsException,
			WorkspaceItemNotFoundException, RepositoryItemNotFoundException, CheckoutException, IOException;

	/**
	 * Check in the workspace file.
	 */
	public void doCheckin(WorkspaceFile workspaceFile, RepositoryFile file, String version, String comment)
			throws RepositoryItemNotFoundException, IOException, VersionException, CheckinException, NotCheckedoutException,
			WorkspaceItemNotFoundException;
}
