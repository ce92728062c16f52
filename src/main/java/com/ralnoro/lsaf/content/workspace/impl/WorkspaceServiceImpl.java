/*
 * Implements the API workspace operations for the current user's own workspace by delegating to
 * server-side workspace, batch and synchronization services. Each path-based call resolves the
 * workspace ID through getCurrentUserWorkspace, so no workspace ID is kept between calls. Most
 * methods follow one pattern: check arguments, validate the path, call the server service and
 * convert the result with WorkspaceHelper. Known server exceptions are rethrown as API exceptions
 * with the same path and localized message, and anything else goes to CoreHelper.handleThrowable.
 * Three file-content methods always throw UnsupportedOperationException, and the two batch methods
 * return only the ID of the server's batch object.
 */
package com.ralnoro.lsaf.content.workspace.impl;

import com.ralnoro.lsaf.content.repository.SynchronizationInfo;
import com.ralnoro.lsaf.content.repository.impl.RepositoryHelper;
import com.ralnoro.lsaf.content.workspace.WorkspaceFolder;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemCopyException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemDeleteException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemExistsException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemMoveException;
import com.ralnoro.lsaf.content.workspace.WorkspaceMarkForAddException;
import com.ralnoro.lsaf.content.workspace.WorkspaceService;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.IllegalPathException;
import com.ralnoro.lsaf.core.utils.impl.PathUtils;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemException;
import com.ralnoro.lsaf.svcs.content.workspace.client.BatchWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class WorkspaceServiceImpl implements WorkspaceService, InternalWorkspaceService {

	private com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService workspaceService;
	private BatchWorkspaceService batchWorkspaceService;
	private SynchronizationService synchronizationService;

	/**
	 * The ID is looked up on every call rather than stored, so it follows whichever user the
	 * server service reports as current. Methods that call this twice, such as markForAdd, make
	 * two lookups.
	 */
	private String doGetWorkspaceId() {
		return workspaceService.getCurrentUserWorkspace().getId();
	}

	/**
	 * Fetches the item in the current workspace and throws IllegalPathException for anything that
	 * is not a WorkspaceFile. A missing item surfaces as the server
	 * WorkspaceItemNotFoundException, which callers translate.
	 */
	private void doAssertPathIsToFile(String path) throws WorkspaceItemNotFoundException {
		WorkspaceItem lsafWorkspaceItem = workspaceService.getByPath(doGetWorkspaceId(), path);
		if (!(lsafWorkspaceItem instanceof WorkspaceFile)) {
			throw new IllegalPathException("Path must be to a file not a container.");
		}
	}

	///////////////////////////////////////////////////////
	/// Setters
	///////////////////////////////////////////////////////

	@Required
	public void setWorkspaceService(com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	@Required
	public void setBatchWorkspaceService(BatchWorkspaceService batchWorkspaceService) {
		this.batchWorkspaceService = batchWorkspaceService;
	}

	@Required
	public void setSynchronizationService(SynchronizationService synchronizationService) {
		this.synchronizationService = synchronizationService;
	}

	@Override
	public WorkspaceFolder createFolder(String path, boolean createParentFolders)
		throws com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException, WorkspaceItemExistsException {
		Assert.hasText(path, "Path is required.");

		// validatePath sits outside the try, as in move, copy, delete, getItem and markForAdd, so
		// its exceptions reach the caller directly instead of through CoreHelper.handleThrowable.
		PathUtils.validatePath(path);

		try {
			// createParentFolders is passed to the server service unchanged; its not-found and
			// exists exceptions are mapped below.
			return WorkspaceHelper.toApiWorkspaceFolder(
				workspaceService.createFolderByPath(doGetWorkspaceId(), path, createParentFolders));
		} catch (WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException e) {
			throw new WorkspaceItemExistsException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public com.ralnoro.lsaf.content.workspace.WorkspaceFile createFile(String path, String localFilePath, boolean createParentFolders) {
		// Always throws; downloadFile and updateFileContents do the same, so this service moves no
		// file content.
		throw new UnsupportedOperationException("Functionality is provided by file streaming helper.");
	}

	@Override
	public com.ralnoro.lsaf.content.workspace.WorkspaceItem rename(String path, String name)
		throws com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException, WorkspaceItemExistsException {
		Assert.hasText(path, "Path is required.");
		Assert.hasText(name, "Name is required.");

		try {
			// rename does not call validatePath. The item is looked up first because the server
			// rename takes the item object, so a path that does not resolve fails here before any
			// rename.
			WorkspaceItem serverItem = workspaceService.getByPath(doGetWorkspaceId(), path);
			return WorkspaceHelper.toApiWorkspaceItem(workspaceService.rename(serverItem, name));
		} catch (WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException e) {
			throw new WorkspaceItemExistsException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public com.ralnoro.lsaf.content.workspace.WorkspaceItem move(String sourcePath, String destinationPath) throws
		com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException,
		WorkspaceItemExistsException,
		WorkspaceItemMoveException {
		Assert.hasText(sourcePath, "Source path is required.");
		Assert.hasText(destinationPath, "Destination path is required.");

		// Both paths are validated before the workspace is looked up or anything is moved.
		PathUtils.validatePath(sourcePath);
		PathUtils.validatePath(destinationPath);

		try {
			return WorkspaceHelper.toApiWorkspaceItem(
				workspaceService.move(doGetWorkspaceId(), sourcePath, destinationPath));
		} catch (WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException e) {
			throw new WorkspaceItemExistsException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemMoveException e) {
			// Move and copy each translate their own failure exception in addition to not-found
			// and exists.
			throw new WorkspaceItemMoveException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public com.ralnoro.lsaf.content.workspace.WorkspaceItem copy(String sourcePath, String destinationPath) throws
		com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException,
		WorkspaceItemExistsException,
		WorkspaceItemCopyException {
		Assert.hasText(sourcePath, "Source path is required.");
		Assert.hasText(destinationPath, "Destination path is required.");

		PathUtils.validatePath(sourcePath);
		PathUtils.validatePath(destinationPath);

		try {
			return WorkspaceHelper.toApiWorkspaceItem(
				workspaceService.copy(doGetWorkspaceId(), sourcePath, destinationPath));
		} catch (WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException e) {
			throw new WorkspaceItemExistsException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException e) {
			throw new WorkspaceItemCopyException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public void delete(String path) throws com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException, WorkspaceItemDeleteException {
		Assert.hasText(path, "Path is required.");

		PathUtils.validatePath(path);

		try {
			workspaceService.deleteByPath(doGetWorkspaceId(), path);
		} catch (WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemDeleteException e) {
			throw new WorkspaceItemDeleteException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public void downloadFile(String path, String outputFilePath) {
		throw new UnsupportedOperationException("Functionality is provided by file streaming helper.");
	}

	@Override
	public boolean exists(String path) {
		Assert.hasText(path, "Path is required.");

		try {
			// Validation is inside the try here, so an IllegalPathException from validation or
			// from the lookup answers false instead of propagating, and an invalid path simply
			// counts as absent. Other failures still go through handleThrowable.
			PathUtils.validatePath(path);
			return workspaceService.existsByPath(doGetWorkspaceId(), path);
		} catch (IllegalPathException e) {
			return false;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public com.ralnoro.lsaf.content.workspace.WorkspaceItem getItem(String path) throws com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException {
		Assert.hasText(path, "Path is required.");

		PathUtils.validatePath(path);

		try {
			return WorkspaceHelper.toApiWorkspaceItem(workspaceService.getByPath(doGetWorkspaceId(), path));
		} catch (WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public List<com.ralnoro.lsaf.content.workspace.WorkspaceItem> getChildren(String path) throws com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException {
		Assert.hasText(path, "Path is required.");

		try {
			WorkspaceItem serverParent = workspaceService.getByPath(doGetWorkspaceId(), path);
			// A file path is rejected inside the try, so this IllegalPathException reaches
			// CoreHelper.handleThrowable like any unexpected error. Anything that is not a file is
			// then cast to the server WorkspaceFolder type.
			if (serverParent instanceof WorkspaceFile) {
				throw new IllegalPathException("Path must be to a folder not a file: " + path);
			}
			List<WorkspaceItem> serverChildren = workspaceService.getChildren((com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFolder) serverParent);
			// A null child list becomes an empty list.
			return WorkspaceHelper.toApiWorkspaceItems(serverChildren);
		} catch (WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public com.ralnoro.lsaf.content.workspace.WorkspaceFile updateFileContents(String path, String localFilePath) {
		throw new UnsupportedOperationException("Functionality is provided by file streaming helper.");
	}

	@Override
	public void markForAdd(String path)
		throws WorkspaceMarkForAddException, com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException {
		Assert.hasText(path, "Path is required.");

		PathUtils.validatePath(path);

		try {
			// Only files can be marked for add: a folder path throws IllegalPathException, through
			// handleThrowable, before the synchronization service is called.
			doAssertPathIsToFile(path);

			synchronizationService.markForAdd(doGetWorkspaceId(), path);
		} catch (SynchronizationItemException e) {
			// The API exception uses the requested path, since only the message is taken from the
			// synchronization exception.
			throw new WorkspaceMarkForAddException(path, e.getLocalizedMessage());
		} catch (WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public String batchPrepareUpload(Set<String> paths) {
		// An empty or missing set is rejected by this package's Assert. Neither batch method
		// translates exceptions, so server failures propagate as thrown.
		Assert.notEmpty(paths, "Paths are required.");

		return batchWorkspaceService.batchPrepareUpload(paths).getId();
	}

	@Override
	public String batchPrepareUploadAndExpand(String path) {
		Assert.hasText(path, "Path is required.");

		// Takes a single path instead of a set; only the ID of the returned batch object is passed
		// back.
		return batchWorkspaceService.batchPrepareUploadAndExpand(path).getId();
	}

	@Override
	public SynchronizationInfo.CheckoutStatus getCheckoutStatus(String path)
		throws com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException {
		Assert.hasText(path, "Path is required.");

		try {
			// Checkout status is only asked for files. The workspace ID is resolved twice, once
			// inside doAssertPathIsToFile and once for the synchronization lookup.
			doAssertPathIsToFile(path);

			SynchronizationEntry syncEntry =
				synchronizationService.getSynchronizationEntry(doGetWorkspaceId(), path);
			// RepositoryHelper maps the server checkout status to the
			// SynchronizationInfo.CheckoutStatus API type.
			return RepositoryHelper.toApiCheckoutStatus(syncEntry.getCheckoutStatus());
		} catch (WorkspaceItemNotFoundException e) {
			throw new com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
}
