package com.ralnoro.lsaf.content.workspace;

import com.ralnoro.lsaf.content.repository.SynchronizationInfo;

import java.io.IOException;
import java.util.List;

/**
 * Service that can be used to manage files and folders in the workspace.<br>
 */
public interface WorkspaceService {

	/**
	 *
	 * @param folderPath Path of the workspace folder.
	 * @param createParents If true all parent folders will also be created.
	 * @return Info about the created folder.
	 * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
	 * @throws WorkspaceItemExistsException Thrown if item already exists on filesystem.
	 */
	WorkspaceFolder createFolder(String folderPath, boolean createParents) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;

	/**
	 *
	 * @param filePath Path of the workspace file.
	 * @param content Actual data that will be stored in the file.
	 * @param overwrite Overwrite if path already existing.
	 * @return Info about the file.
	 * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
	 * @throws WorkspaceItemExistsException Thrown if item already exists on filesystem.
	 */
	WorkspaceFile createFile(String filePath, String content, boolean overwrite) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException;

    /**
     * Rename folder or file in the workspace
     * @param path Path to the current folder in the workspace
     * @param newName New name to be set for item
     * @return Workspace item meta information in case of successful rename operation
     * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
     * @throws WorkspaceItemExistsException Thrown if item already exists on filesystem.
     */
	WorkspaceItem rename(String path, String newName) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;

	/**
	 * Move file, folder from one location to other.
	 * @param fromPath from the path
	 * @param toPath to the target path
	 * @return moved file meta information
     * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
	 * @throws WorkspaceItemExistsException Thrown if item already exists on filesystem.
	 * @throws WorkspaceItemMoveException Thrown when item cannot be moved from/to (e.g. attempt to move directory to file).
	 */
	WorkspaceItem move(String fromPath , String toPath) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemMoveException;

	/**
	 * Copy file or folder.
	 * @param fromPath From the path.
	 * @param toPath To the target path.
	 * @return Copied file meta information.
	 * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
	 * @throws WorkspaceItemCopyException Thrown when item can not be copied from/to (e.g. attempt to copy directory to file).
	 * @throws WorkspaceItemExistsException Thrown if item already exists on filesystem.
	 */
	WorkspaceItem copy(String fromPath , String toPath) throws WorkspaceItemNotFoundException, WorkspaceItemCopyException, WorkspaceItemExistsException;

	/**
	 * Delete folder or file from the path.
	 * @param path Path to the directory that needs to be found on filesystem.
	 * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
	 * @throws WorkspaceItemDeleteException Thrown when error occurred during delete.
	 */
	void delete(String path) throws WorkspaceItemNotFoundException, WorkspaceItemDeleteException;

	/**
	 * Download a workspace file to the local file system.
	 * @param localPath Path of the workspace file that will be downloaded.
	 * @param targetPath Path where the file should be saved on local file system.
	 * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
	 */
	void downloadFile(String localPath, String targetPath) throws WorkspaceItemNotFoundException, IOException;

	/**
	 * @param path Item path to check.
	 * @return True if the file or folder exists in the filesystem.
	 */
	boolean exists(String path);

	/**
	 * @param path Item path.
	 * @return Data about the item.
	 * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
	 */
	WorkspaceItem getItem(String path) throws WorkspaceItemNotFoundException;

	/**
	 * @param containerPath Path of the container item.
	 * @return List of Workspace items under the given containerPath.
	 * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
	 */
	List<WorkspaceItem> getChildren(String containerPath) throws WorkspaceItemNotFoundException;

	/**
	 * Update file contents from given local path.
	 * @param workspacePath Path from workspace for which the content should be replaced.
	 * @param localPath Path on local file system from which data should be read.
	 * @return The info about the updated file.
	 * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
	 * @throws IOException During I/O errors.
	 */
	WorkspaceFile updateFileContents(String workspacePath, String localPath) throws WorkspaceItemNotFoundException, IOException;

        /**
         * Marks the specified file/folder for add.
         *
         * @param path Workspace path to mark for add
         * @throws WorkspaceItemNotFoundException Throws if parent folder not found.
         * @throws WorkspaceMarkForAddException Thrown when error occurred during mark for add.
         */
        void markForAdd(String path) throws WorkspaceItemNotFoundException, WorkspaceMarkForAddException;

        /**
         * Gets the checkout status for the specified file/folder.
         *
         * @param path Workspace path.
         * @return checkout status
         * @throws WorkspaceItemNotFoundException Thrown if parent folder not found.
         */
        SynchronizationInfo.CheckoutStatus getCheckoutStatus(String path) throws WorkspaceItemNotFoundException;
}
