package com.ralnoro.hls.resource.workspace;

import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceCopyException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceDeleteException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceExistsException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceMoveException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceNotFoundException;

import java.io.IOException;
import java.util.List;

/**
 * Service that manages the files and folders of the current user's workspace.
 */
public interface WorkspaceResourceService {

	WorkspaceFolder createFolder(String path, boolean createParentFolders)
			throws WorkspaceResourceNotFoundException, WorkspaceResourceExistsException;

	/**
	 * Creates a workspace file at path with the contents of the local file.
	 */
	WorkspaceFile createFile(String path, String localFilePath, boolean createParentFolders)
			throws WorkspaceResourceNotFoundException, WorkspaceResourceExistsException, IOException;

	void delete(String path) throws WorkspaceResourceNotFoundException, WorkspaceResourceDeleteException;

	/**
	 * Writes the contents of the workspace file at path to the local file.
	 */
	void downloadFile(String path, String outputFilePath) throws WorkspaceResourceNotFoundException, IOException;

	boolean exists(String path);

	List<WorkspaceResource> getChildren(String parentPath) throws WorkspaceResourceNotFoundException;

	WorkspaceResource getResource(String path) throws WorkspaceResourceNotFoundException;

	/**
	 * Replaces the contents of the workspace file at path with those of the local file.
	 */
	WorkspaceFile updateFileContents(String path, String localFilePath) throws WorkspaceResourceNotFoundException,
			IOException;

	WorkspaceResource copy(String sourcePath, String destinationPath) throws WorkspaceResourceNotFoundException,
			WorkspaceResourceExistsException, WorkspaceResourceCopyException;

	WorkspaceResource rename(String path, String name) throws WorkspaceResourceNotFoundException,
			WorkspaceResourceExistsException;

	/**
	 * Moves the resource at sourcePath into the folder at destinationFolderPath.
	 */
	WorkspaceResource move(String sourcePath, String destinationFolderPath) throws WorkspaceResourceNotFoundException,
			WorkspaceResourceExistsException, WorkspaceResourceMoveException;
}
