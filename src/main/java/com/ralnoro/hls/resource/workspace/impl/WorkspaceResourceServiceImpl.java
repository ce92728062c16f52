/*
 * Serves workspace operations for the current user by delegating to the platform workspace service
 * given through setWorkspaceService, which must be set before any call. Each operation checks its
 * paths with PathUtils, looks up the current user's workspace id, calls the platform, and turns
 * the returned platform item into an API resource through WorkspaceResourceHelper. Platform
 * not-found, exists, delete, copy and move exceptions become their workspace counterparts with the
 * same path and localized message, and every other throwable goes to
 * CommonConversionUtils.handleOtherThrowable. createFile, downloadFile and updateFileContents only
 * throw.
 */
package com.ralnoro.hls.resource.workspace.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.resource.workspace.WorkspaceFile;
import com.ralnoro.hls.resource.workspace.WorkspaceFolder;
import com.ralnoro.hls.resource.workspace.WorkspaceResource;
import com.ralnoro.hls.resource.workspace.WorkspaceResourceService;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceCopyException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceDeleteException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceExistsException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceMoveException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceNotFoundException;
import com.ralnoro.hls.utils.impl.PathUtils;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * An implementation of the {@link WorkspaceResourceService} interface on the workspace of the current user. File
 * contents are moved by the client through the file handler servlet, not by this service.
 */
public class WorkspaceResourceServiceImpl implements WorkspaceResourceService {

	/**
	 * Platform service behind every operation; it stays null until the setter runs, so no
	 * operation can be called before wiring.
	 */
	private com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService workspaceService;

	/**
	 * Marked for Spring's required-property check.
	 */
	@Required
	public void setWorkspaceService(com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	/**
	 * Looked up on every call, so each operation acts on the workspace of the current user.
	 */
	private String doGetWorkspaceId() {
		// Called inside each try block, so a failure while finding the workspace reaches the
		// catch-all handler instead of escaping unconverted.
		return workspaceService.getCurrentUserWorkspace().getId();
	}

	@Override
	public WorkspaceFolder createFolder(String path, boolean createParentFolders)
			throws WorkspaceResourceNotFoundException, WorkspaceResourceExistsException {
		// Path checks run before the try, so their failures leave the method as thrown and are not
		// passed to handleOtherThrowable.
		PathUtils.assertWorkspacePathIsLegal(path);
		try {
			// The cast holds because the helper maps every platform item that is not a
			// WorkspaceFile to an API WorkspaceFolder; a null item gives null, which the cast also
			// accepts.
			return (WorkspaceFolder) WorkspaceResourceHelper.toAPIWorkspaceResource(
					workspaceService.createFolderByPath(doGetWorkspaceId(), path, createParentFolders));
		} catch (WorkspaceItemNotFoundException e) {
			// Carries over only the platform's path and localized message.
			throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException e) {
			throw new WorkspaceResourceExistsException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			// Must stay the last catch, since Java rejects a narrower catch placed after
			// Throwable. The handler's result is thrown, so this branch never returns.
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	/**
	 * Declares no checked exceptions; the exception thrown is unchecked, so callers need no
	 * handler for it.
	 */
	@Override
	public WorkspaceFile createFile(String path, String localFilePath, boolean createParentFolders) {
		// Always throws, as downloadFile and updateFileContents do: the client moves contents.
		throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Functionality is provided by file handler servlet");
	}

	@Override
	public void delete(String path) throws WorkspaceResourceNotFoundException, WorkspaceResourceDeleteException {
		PathUtils.assertWorkspacePathIsLegal(path);
		try {
			// Nothing comes back from the platform, so unlike the other operations there is no
			// result to convert.
			workspaceService.deleteByPath(doGetWorkspaceId(), path);
		} catch (WorkspaceItemNotFoundException e) {
			throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemDeleteException e) {
			throw new WorkspaceResourceDeleteException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public void downloadFile(String path, String outputFilePath) {
		throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Functionality is provided by file handler servlet");
	}

	@Override
	public boolean exists(String path) {
		PathUtils.assertWorkspacePathIsLegal(path);
		try {
			// Only a boolean comes back, so there is no not-found mapping here; any throwable goes
			// to the common handler.
			return workspaceService.existsByPath(doGetWorkspaceId(), path);
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public List<WorkspaceResource> getChildren(String parentPath) throws WorkspaceResourceNotFoundException {
		PathUtils.assertWorkspacePathIsLegal(parentPath);
		try {
			// The parent is fetched first because the platform lists the children of a folder
			// object, not of a path.
			WorkspaceItem parent = workspaceService.getByPath(doGetWorkspaceId(), parentPath);
			if (!(parent instanceof com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFolder)) {
				// Thrown inside the try, so this exception is caught by the Throwable branch and
				// passed to handleOtherThrowable as well.
				throw new IllegalArgumentException("Path must be to a folder not a file: " + parentPath);
			}
			// A null child list from the platform yields an empty list, and the items keep their
			// platform order.
			return WorkspaceResourceHelper.toAPIWorkspaceResources(
					workspaceService.getChildren((com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFolder) parent));
		} catch (WorkspaceItemNotFoundException e) {
			throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public WorkspaceResource getResource(String path) throws WorkspaceResourceNotFoundException {
		PathUtils.assertWorkspacePathIsLegal(path);
		try {
			// The helper returns a WorkspaceFile for a platform file and a WorkspaceFolder for
			// anything else.
			return WorkspaceResourceHelper.toAPIWorkspaceResource(workspaceService.getByPath(doGetWorkspaceId(), path));
		} catch (WorkspaceItemNotFoundException e) {
			throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public WorkspaceFile updateFileContents(String path, String localFilePath) {
		throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Functionality is provided by file handler servlet");
	}

	@Override
	public WorkspaceResource copy(String sourcePath, String destinationPath)
			throws WorkspaceResourceNotFoundException, WorkspaceResourceExistsException, WorkspaceResourceCopyException {
		PathUtils.assertWorkspacePathIsLegal(sourcePath);
		// Unlike move, destinationPath is the full path of the copy and goes to the platform
		// unchanged.
		PathUtils.assertWorkspacePathIsLegal(destinationPath);
		try {
			return WorkspaceResourceHelper.toAPIWorkspaceResource(workspaceService.copy(doGetWorkspaceId(), sourcePath, destinationPath));
		} catch (WorkspaceItemNotFoundException e) {
			throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException e) {
			throw new WorkspaceResourceExistsException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException e) {
			throw new WorkspaceResourceCopyException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public WorkspaceResource rename(String path, String name) throws WorkspaceResourceNotFoundException, WorkspaceResourceExistsException {
		PathUtils.assertWorkspacePathIsLegal(path);
		try {
			// The platform renames an item object, so the item is looked up first; a missing path
			// surfaces here as WorkspaceItemNotFoundException.
			WorkspaceItem item = workspaceService.getByPath(doGetWorkspaceId(), path);
			return WorkspaceResourceHelper.toAPIWorkspaceResource(workspaceService.rename(item, name));
		} catch (WorkspaceItemNotFoundException e) {
			throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException e) {
			throw new WorkspaceResourceExistsException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	@Override
	public WorkspaceResource move(String sourcePath, String destinationFolderPath)
			throws WorkspaceResourceNotFoundException, WorkspaceResourceExistsException, WorkspaceResourceMoveException {
		PathUtils.assertWorkspacePathIsLegal(sourcePath);
		PathUtils.assertWorkspacePathIsLegal(destinationFolderPath);
		// For example, sourcePath /a/b.sas and destinationFolderPath /c give the target /c/b.sas
		// when getName yields b.sas.
		try {
			// the workspace service takes the new path of the item: the folder and the source's name
			return WorkspaceResourceHelper.toAPIWorkspaceResource(workspaceService.move(doGetWorkspaceId(), sourcePath,
					destinationFolderPath + "/" + com.ralnoro.lsaf.svcs.core.utils.client.PathUtils.getName(sourcePath)));
		} catch (WorkspaceItemNotFoundException e) {
			throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException e) {
			throw new WorkspaceResourceExistsException(e.getPath(), e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemMoveException e) {
			// Mapped separately from the exists case, so callers can tell an occupied target path
			// from a move that failed.
			throw new WorkspaceResourceMoveException(e.getPath(), e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}
}
