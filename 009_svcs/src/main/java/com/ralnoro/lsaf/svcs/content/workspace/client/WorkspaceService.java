package com.ralnoro.lsaf.svcs.content.workspace.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemMoveException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Low level API for reading and writing content in a workspace.<br>
 * 
 */
public interface WorkspaceService
{
	/**
	 * Returns whether or not a workspace with the specified id exists
	 * 
	 * @param workspaceId
	 */
	public boolean workspaceExistsById(String workspaceId);

	/**
	 * Returns the current user workspace, or throws an exception if no workspace can be found.
	 */
	public Workspace getCurrentUserWorkspace();
	
	/**
	 * Returns the workspace with the specified id, or throws an exception if no workspace with the specified id can be
	 * found (or if the user does not have sufficient permissions to access it)
	 * 
	 * @param workspaceId the workspace identifier
	 */
	public Workspace getWorkspaceById(String workspaceId);
	
	
	/**
	 * Returns the workspace's root folder.
	 */
	public WorkspaceFolder getRootWorkspaceFolder(String workspaceId)
		throws WorkspaceItemNotFoundException;

	/**
	 * Creates a new folder in the specified folder, with the specified name, and returns a handle to that folder.
	 */
	public WorkspaceFolder createFolder(WorkspaceFolder parent, String name)
		throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;
	
	/**
	 * Creates a new folder with the specified name, and returns a handle to that folder in the given workspace
	 */
	public WorkspaceFolder createFolderByPath(String workspaceId, String workspacePath)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;
	
	/**
	 * Creates a new folder with the specified name, and returns a handle to that folder in the given workspace
	 */
	public WorkspaceFolder createFolderByPath(String workspaceId, String workspacePath, boolean createNestedFolders)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;

	/**
	 * Updates an item in the workspace and returns the updated item.<br>
	 *<pre>
	 * The following properties will be updated:
	 * - item description
	 * </pre>
	 */
	public WorkspaceItem update(WorkspaceItem item) throws WorkspaceItemNotFoundException;
	
	/**
	 * Moves the existing item to the specified destination path.<br>
	 * After a move operation, the moved item's path will be updated, except for its id which should be unchanged.<br>
	 *<pre>
	 * Depending on the item's type, available operations can be either:
	 * - name change (that is, selecting the 'last path component' of the destination path)
	 * - move (that is, the location of an item)
	 * - both - name change and move
	 * - neither name change nor move, if the operation attempts to change any other properties
	 * </pre>
	 * @throws WorkspaceItemExistsException if the destination path already exists
	 */
	public WorkspaceItem move(String workspaceId, String oldWorkspacePath, String newWorkspacePath)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemMoveException;
	
	/**
	 * Moves the existing item to the specified destination folder, with the given name.<br>
	 * After a move operation, the moved item's path will be updated, except for its id which should be unchanged.<br>
	 *<pre>
	 * Depending on the item's type, available operations can be either:
	 * - name change (that is, selecting the 'last path component' of the destination path)
	 * - move (that is, the location of an item)
	 * - both - name change and move
	 * - neither name change nor move, if the operation attempts to change any other properties
	 * </pre>
	 * @throws WorkspaceItemExistsException if the destination path already exists
	 */
	public WorkspaceItem move(WorkspaceItem item, WorkspaceFolder destinationFolder, String name)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemMoveException;
	
	/**
	 * Renames the existing item to the specified name.<br>
	 * After a rename operation, the item will have the same parent item, but its name and path will be changed.<br>
	 * The item's id should be unchanged.<br>
	 *<pre>
	 * Depending on the item's type, available operations can be either:
	 * - name change (that is, selecting the 'last path component' of the destination path)
	 * - move (that is, the location of an item)
	 * - both - name change and move
	 * - neither name change nor move, if the operation attempts to change any other properties
	 * </pre>
	 * @throws WorkspaceItemExistsException if the destination path already exists
	 */
	public WorkspaceItem rename(WorkspaceItem item, String newName)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;
	
	/**
	 * Copy the existing item to the specified destination path.<br>
	 * After a copy operation, the copied item will have a new path and a new id.<br>
	 *<pre>
	 * Depending on the item's type, available operations can be either:
	 * - copy + name change
	 * - move
	 * </pre>
	 * @throws WorkspaceItemExistsException if the destination path already exists
	 */
	public WorkspaceItem copy(String workspaceId, String oldWorkspacePath, String newWorkspacePath)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException;
	
	/**
	 * Copy the existing item to the specified destination path.<br>
	 * After a copy operation, the copied item will have a new path and a new id.<br>
	 *<pre>
	 * Depending on the item's type, available operations can be either:
	 * - copy + name change
	 * - move
	 * </pre>
	 * @throws WorkspaceItemExistsException if the destination path already exists
	 */
	public WorkspaceItem copy(WorkspaceItem item, WorkspaceFolder destinationFolder, String name)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException;

	/**
	 * Delete an item.
	 */
	public void delete(WorkspaceItem item) throws WorkspaceItemNotFoundException;
	
	/**
	 * Same argument and exception as delete(WorkspaceItem). It takes an item handle, so unlike
	 * deleteByPath the caller must already have the item, for example from getByPath. The number
	 * of retries and any delay between them are not part of this interface.
	 */
	public void deleteWithRetries(WorkspaceItem itemToDelete) throws WorkspaceItemNotFoundException;
	
	/**
	 * The List type fixes an order and does not reject duplicates. A single
	 * WorkspaceItemNotFoundException is the only failure channel declared, and no per-item result
	 * is returned.
	 */
	public void deleteItems(List<WorkspaceItem> itemsToDelete) throws WorkspaceItemNotFoundException;

	/**
	 * Deletes an item and throws its contents away, if it has any.<br>
	 * This method is not recursive.<br>
	 * If the specified item is a folder, the contents will be lost without asking questions.
	 */
	public void deleteByPath(String workspaceId, String path) throws WorkspaceItemNotFoundException;
	
	/**
	 * Returns whether or not the given path exists in the workspace
	 */
	public boolean existsByPath(String workspaceId, String path);
	
	/**
	 * Returns true if the item at the given path is a file. This works for both a working file and a symlink to a file.
	 */
	public boolean isFile(String workspaceId, String path);
	
	/**
	 * Returns true if the item at the given path is a symbolic link.
	 */
	public boolean isSymbolicLink(String workspaceId, String path);
	
	/**
	 * Returns all the existing paths from <code>paths</code>.
	 */
	public Set<String> existsByPaths(String workspaceId, Set<String> paths);

	/**
	 * Returns the workspace item with the specified path, or throws an exception if no item can be found.
	 */
	public WorkspaceItem getByPath(String workspaceId, String path) throws WorkspaceItemNotFoundException;
	
	/**
	 * Returns the workspace file with the specified path, or throws an exception if no file can be found.
	 */
	public WorkspaceFile getFileByPath(String workspaceId, String path) throws WorkspaceItemNotFoundException;
	
	/**
	 * Returns all the workspace items with the specified path.
	 * <br><b>Note:</b>Only existing files are returned.
	 */
	public List<WorkspaceItem> getByPaths(String workspaceId, List<String> paths);

	/**
	 * Returns the list of workspace items contained in this workspace folder.<br>
	 * Will return null if this item is not a folder
	 */
	public List<WorkspaceItem> getChildren(WorkspaceFolder parent) throws WorkspaceItemNotFoundException;
	
	/**
	 * Returns the list of workspace items contained in this workspace folder.<br>
	 * Will return null if this item is not a folder.<br>
	 * Only folders will be returned.
	 */
	public List<WorkspaceFolder> getFolderChildren(WorkspaceFolder parent) throws WorkspaceItemNotFoundException;
	
	/**
	 * Returns the list of workspace items contained in this workspace folder.<br>
	 * Will return null if this item is not a folder.<br>
	 * Only files will be returned.
	 */
	public List<WorkspaceFile> getFileChildren(WorkspaceFolder parent) throws WorkspaceItemNotFoundException;
	
	/**
	 * Returns the list of workspace items contained in this workspace folder. Will also fetch items from all
	 * subfolders, if the recursive flag is set to TRUE.<br>
	 * Will return null if this item is not a folder.
	 */
	public List<WorkspaceItem> getAllChildren(WorkspaceFolder parent, boolean recursive) throws WorkspaceItemNotFoundException;

	/**
	 * Returns the list of workspace files found at the given path.<br>
	 * Will return null if this item is not a folder.<br>
	 * <br>
	 * A recursive search will return a list of all children of the folder, including all files in nested subfolders.
	 * If Non-Recursive, it will return a list of files contained directly in this folder.
	 */
	public List<String> getFilePaths(String workspaceId, String path, boolean recursive) throws WorkspaceItemNotFoundException;
	
	/**
	 * Returns the list of workspace file children contained in this workspace folder. Will also fetch items from all
	 * subfolders, if the recursive flag is set to TRUE.<br>
	 * Will return null if this item is not a folder.
	 */
	public List<WorkspaceFile> getFileChildren(String parentPath, String encoding, boolean recursive) throws WorkspaceItemNotFoundException;
	
	/**
	 * Creates a file in the workspace at the given path, with the given name and the provided content. Underlying file
	 * encoding is UTF-8
	 */
	public WorkspaceFile createFileWithString(String workspaceId, String path, String content)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException;

	/**
	 * Creates a file in the workspace at the given path, with the given name and the provided content. The underlying
	 * file encoding is based on the input parameter
	 */
	public WorkspaceFile createFileWithStringByPathWithEncoding(String workspaceId, String path, String content,
			String encoding)
					throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException;

	/**
	 * Creates a file in the specified folder, with the specified name and the provided content. Underlying file
	 * encoding is UTF-8
	 */
	public WorkspaceFile createFileWithString(WorkspaceFolder parent, String name, String content)
			throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException;

	/**
	 * Updates the file with the provided content. The underlying file encoding is UTF-8
	 */
	public WorkspaceFile updateFileWithString(WorkspaceFile file, String content)
			throws WorkspaceItemNotFoundException, IOException;

	/**
	 * Updates the content of the specified file item, and returns a handle to that file.<br>
	 * The content is replaced by the given string. The file encoding is based on the input parameter
	 */
	public WorkspaceFile updateFileWithStringWithEncoding(WorkspaceFile file, String content, String encoding)
			throws WorkspaceItemNotFoundException, IOException;

	/**
	 * Updates the content of the specified file item, and returns a handle to that file.<br>
	 * The content is replaced by the given string.
	 */
	public WorkspaceFile updateFileWithStringByPath(String workspaceId, String workspacePath, String content)
			throws WorkspaceItemNotFoundException, IOException;
	
	/**
	 * Returns the file content as a string with UTF-8 encoding. 
	 */
	public String getContentsAsString(WorkspaceFile file) throws WorkspaceItemNotFoundException, IOException;

	/**
	 * Returns the file content as a string with UTF-8 encoding. The underlying file location is based on the inputParam.
	 * 
	 * @param workspaceIdAndPath should be of template workspaceId/filePath
	 * @throws IOException
	 */
	public String getContentsAsString(String workspaceIdAndPath) throws WorkspaceItemNotFoundException, IOException;

	/**
	 * Returns the file content as a string with UTF-8 encoding. The underlying file location is based on the inputParam.
	 * 
	 * @throws IOException
	 */
	public String getContentsAsString(String workspaceId, String workspacePath) throws WorkspaceItemNotFoundException,
			IOException;

	/**
	 * Returns the absolute path for this workspace, or null if there is no such workspace
	 */
	public String getWorkspaceAbsolutePath(String workspaceId);

}
