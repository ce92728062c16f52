/*
 * Client-side workspace service that checks arguments and forwards each call to one of three
 * injected collaborators. Calls that move file bytes between a local path and the workspace
 * (createFile, updateFileContents, downloadFile) go through ClientFileStreamingHelper. The folder,
 * rename, move, copy, delete, lookup, mark-for-add and checkout-status calls pass to the wrapped
 * WorkspaceService, and the two batch-prepare calls pass to InternalWorkspaceService. The class
 * keeps no state beyond these three references, each marked @Required.
 */
package com.ralnoro.lsaf.content.workspace.impl;

import com.ralnoro.lsaf.content.impl.ClientFileStreamingHelper;
import com.ralnoro.lsaf.content.repository.SynchronizationInfo;
import com.ralnoro.lsaf.content.workspace.WorkspaceFile;
import com.ralnoro.lsaf.content.workspace.WorkspaceFolder;
import com.ralnoro.lsaf.content.workspace.WorkspaceItem;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemCopyException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemDeleteException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemExistsException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemMoveException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.content.workspace.WorkspaceMarkForAddException;
import com.ralnoro.lsaf.content.workspace.WorkspaceService;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Implements both interfaces itself yet delegates to separate objects of those types, adding only
 * argument checks and routing.
 */
public class ClientWorkspaceServiceImpl implements WorkspaceService, InternalWorkspaceService {

	/**
	 * Receives every call that carries no local file path and is not a batch-prepare call.
	 */
	private WorkspaceService workspaceService;
	private InternalWorkspaceService internalWorkspaceService;
	/**
	 * Used for the three calls whose arguments include a local file path.
	 */
	private ClientFileStreamingHelper clientFileStreamingHelper;

	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	@Required
	public void setInternalWorkspaceService(InternalWorkspaceService internalWorkspaceService) {
		this.internalWorkspaceService = internalWorkspaceService;
	}

	@Required
	public void setClientFileStreamingHelper(ClientFileStreamingHelper clientFileStreamingHelper) {
		this.clientFileStreamingHelper = clientFileStreamingHelper;
	}

	@Override
	public WorkspaceFolder createFolder(String path, boolean createParentFolders)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException {
		Assert.hasText(path, "Path is required.");
		return workspaceService.createFolder(path, createParentFolders);
	}

	@Override
	public WorkspaceFile createFile(String path, String localFilePath, boolean createParentFolders)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException {
		Assert.hasText(path, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");
		// The local file is handled by the streaming helper rather than by workspaceService, and
		// createParentFolders is passed through unchanged.
		return clientFileStreamingHelper.createWorkspaceFile(path, localFilePath, createParentFolders);
	}

	@Override
	public WorkspaceItem rename(String path, String name) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException {
		Assert.hasText(path, "Path is required.");
		Assert.hasText(name, "Name is required.");
		// Rename takes a bare name rather than a destination path, while relocation goes through
		// move, which takes full source and destination paths.
		return workspaceService.rename(path, name);
	}

	@Override
	public WorkspaceItem move(String sourcePath, String destinationPath) throws WorkspaceItemNotFoundException,
			WorkspaceItemExistsException, WorkspaceItemMoveException {
		Assert.hasText(sourcePath, "Source path is required.");
		Assert.hasText(destinationPath, "Destination path is required.");
		return workspaceService.move(sourcePath, destinationPath);
	}

	@Override
	public WorkspaceItem copy(String sourcePath, String destinationPath) throws WorkspaceItemNotFoundException,
			WorkspaceItemExistsException, WorkspaceItemCopyException {
		Assert.hasText(sourcePath, "Source path is required.");
		Assert.hasText(destinationPath, "Destination path is required.");
		return workspaceService.copy(sourcePath, destinationPath);
	}

	@Override
	public void delete(String path) throws WorkspaceItemNotFoundException, WorkspaceItemDeleteException {
		Assert.hasText(path, "Path is required.");
		workspaceService.delete(path);
	}

	@Override
	public void downloadFile(String path, String localFilePath) throws WorkspaceItemNotFoundException, IOException {
		Assert.hasText(path, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");
		// Writes the workspace file's content to localFilePath through the helper, and unlike
		// downloadAsZip in the batch service there is no overwrite flag here.
		clientFileStreamingHelper.downloadWorkspaceFile(path, localFilePath);
	}

	@Override
	public boolean exists(String path) {
		Assert.hasText(path, "Path is required.");
		return workspaceService.exists(path);
	}

	@Override
	public WorkspaceItem getItem(String path) throws WorkspaceItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		return workspaceService.getItem(path);
	}

	@Override
	public List<WorkspaceItem> getChildren(String path) throws WorkspaceItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		return workspaceService.getChildren(path);
	}

	@Override
	public WorkspaceFile updateFileContents(String path, String localFilePath) throws WorkspaceItemNotFoundException, IOException {
		Assert.hasText(path, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");
		// Content replacement also streams through the helper, so createFile and
		// updateFileContents share one transfer route and the returned WorkspaceFile comes from
		// the helper.
		return clientFileStreamingHelper.updateWorkspaceFileContents(path, localFilePath);
	}

	@Override
	public void markForAdd(String path) throws WorkspaceMarkForAddException, WorkspaceItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		workspaceService.markForAdd(path);
	}

	/**
	 * Unlike the other methods, neither batch-prepare call checks its argument here, so the value
	 * goes to internalWorkspaceService as given, including null or empty.
	 */
	@Override
	public String batchPrepareUpload(Set<String> paths) {
		return internalWorkspaceService.batchPrepareUpload(paths);
	}

	@Override
	public String batchPrepareUploadAndExpand(String path) {
		return internalWorkspaceService.batchPrepareUploadAndExpand(path);
	}

	@Override
	public SynchronizationInfo.CheckoutStatus getCheckoutStatus(String path) throws WorkspaceItemNotFoundException {
		Assert.hasText(path, "Path is required.");
		return workspaceService.getCheckoutStatus(path);
	}
}
