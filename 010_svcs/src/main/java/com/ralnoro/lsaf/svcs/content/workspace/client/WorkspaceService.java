package com.ralnoro.lsaf.svcs.content.workspace.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemMoveException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Workspace content operations, addressed either by workspace id plus container-relative path or
 * by an item object. How complete the returned items are depends on the method. getByPath,
 * getFileByPath and getByPaths set rootFolderPath and rootFolderId. The workspaces from
 * getCurrentUserWorkspace and getWorkspaceById leave both null. Files from the
 * createFileWithString variants carry only their absolutePath. Children from the get*Children and
 * getAllChildren methods carry no permissions. Existence checks (workspaceExistsById,
 * existsByPath, isFile, existsByPaths) and getByPaths report absence through their return value.
 * Lookups, updates and deletes of a single item declare WorkspaceItemNotFoundException instead.
 * Creating a file or folder needs an existing parent, except createFolderByPath with createParents
 * set. In the move and copy overloads that take an item, a null newName keeps the current name.
 */
public interface WorkspaceService {

	/**
	 * Also checks current user authorization on given workspaceId.
	 */
	public boolean workspaceExistsById(String workspaceId);

	/**
	 * Retrieves workspace of current user.<br>
	 * Please note, the returned {@code Workspace} is not fully hydrated ({@code rootFolderPath} and {@code rootFolderId} are null)
	 */
	public Workspace getCurrentUserWorkspace();

	/**
	 * Must have READ permission on workspace. Has to be an existing workspace too.
	 * 
	 * Please note, the returned {@code Workspace} is not fully hydrated ({@code rootFolderPath} and {@code rootFolderId} are null)
	 */
	public Workspace getWorkspaceById(String workspaceId);

	/**
	 * Must have READ permission on workspace. The container is matched using the workspace id.
	 */
	public WorkspaceFolder getRootWorkspaceFolder(String workspaceId) throws WorkspaceItemNotFoundException;

	/**
	 * A WorkspaceFolder can only be created on the server if the parent exists
	 */
	public WorkspaceFolder createFolder(WorkspaceFolder parentFolder, String folderName) throws WorkspaceItemNotFoundException,
			WorkspaceItemExistsException;

	/**
	 * Creates a folder in the container with the given path.
	 * 
	 * @see com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService#createFolder(WorkspaceFolder, String)
	 */
	public WorkspaceFolder createFolderByPath(String workspaceId, String path) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;

	/**
	 * Creates a folder with the given path in the given workspace and return the last folder. Option to create the parent folders as well.
	 * 
	 * @see com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService#createFolder(WorkspaceFolder, String)
	 */
	public WorkspaceFolder createFolderByPath(String workspaceId, String path, boolean createParents) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;

	/**
	 * Declares only WorkspaceItemNotFoundException. Move, rename and copy also declare
	 * WorkspaceItemExistsException.
	 */
	public WorkspaceItem update(WorkspaceItem workspaceItem) throws WorkspaceItemNotFoundException;

	/**
	 * Moves the item at {@code sourcePath} to {@code destinationPath}
	 * 
	 * @param workspaceId
	 * @param sourcePath
	 * @param destinationPath
	 * @throws WorkspaceItemNotFoundException
	 * @throws WorkspaceItemExistsException
	 * @throws WorkspaceItemMoveException
	 */
	public WorkspaceItem move(String workspaceId, String sourcePath, String destinationPath) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
			WorkspaceItemMoveException;

	/**
	 * 
	 * @param workspaceItem
	 * @param destinationFolder
	 * @param newName
	 *            leave null if folder should remain the same (i.e. no renaming)
	 * @throws WorkspaceItemExistsException
	 * @throws WorkspaceItemNotFoundException
	 */
	public WorkspaceItem move(WorkspaceItem workspaceItem, WorkspaceFolder destinationFolder, String newName) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
			WorkspaceItemMoveException;

	/**
	 * Rename file or folder to {@code newName}
	 * 
	 * @param workspaceItem
	 * @param newName
	 * @throws WorkspaceItemNotFoundException
	 * @throws WorkspaceItemExistsException
	 */
	public WorkspaceItem rename(WorkspaceItem workspaceItem, String newName) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;

	/**
	 * Copies the item at {@code sourcePath} to {@code destinationPath}
	 * 
	 * @param workspaceId
	 * @param sourcePath
	 * @param destinationPath
	 */
	public WorkspaceItem copy(String workspaceId, String sourcePath, String destinationPath) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
			WorkspaceItemCopyException;

	/**
	 * 
	 * @param workspaceItem
	 * @param destinationFolder
	 * @param newName
	 *            leave null if folder should remain the same (i.e. no renaming)
	 * @throws WorkspaceItemExistsException
	 * @throws WorkspaceItemNotFoundException
	 */
	public WorkspaceItem copy(WorkspaceItem workspaceItem, WorkspaceFolder destinationFolder, String newName) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
			WorkspaceItemCopyException;

	/**
	 * If the delete fails, an exception will be thrown and the item will not be deleted.
	 */
	public void delete(WorkspaceItem workspaceItem) throws WorkspaceItemNotFoundException;

	/**
	 * To use if the delete fails because of locks or other access errors. Should only be used if you are ALONE on the item; in all other cases {@link #delete(WorkspaceItem)} is sufficient.
	 * <p>
	 * Performance is the trade-off for ensuring that enough time has passed for the locks to be cleared
	 * 
	 * @param workspaceItem
	 * @throws WorkspaceItemNotFoundException
	 */
	public void deleteWithRetries(WorkspaceItem workspaceItem) throws WorkspaceItemNotFoundException;

	/**
	 * It deletes a bunch of items
	 * 
	 * @param workspaceItems
	 * @throws WorkspaceItemNotFoundException
	 */
	public void deleteItems(List<WorkspaceItem> workspaceItems) throws WorkspaceItemNotFoundException;

	/**
	 * If the delete fails, an exception will be thrown and the item will not be deleted.
	 */
	public void deleteByPath(String workspaceId, String path) throws WorkspaceItemNotFoundException;

	/**
	 * Does not throw exception if there is a problem with user rights
	 */
	public boolean existsByPath(String workspaceId, String path);

	/**
	 * Returns true if and only if the path exists and does not refer to a folder.
	 */
	public boolean isFile(String workspaceId, String path);

	/**
	 * Filter a list of potential WorkspaceItems and only return those that exist in the Content Container. Convenience method.
	 * <p>
	 * Optimized for performance
	 */
	public Set<String> existsByPaths(String workspaceId, Set<String> paths);

	/**
	 * @param workspaceId
	 * @param path
	 * @return The workspace item with the specified path. The returned item is fully hydrated (e.g. {@code rootFolderPath} and {@code rootFolderId} are set)
	 * @throws WorkspaceItemNotFoundException
	 */
	public WorkspaceItem getByPath(String workspaceId, String path) throws WorkspaceItemNotFoundException;

	/**
	 * @param workspaceId
	 * @param path
	 * @return The file item with the specified path. The returned item is fully hydrated (e.g. {@code rootFolderPath} and {@code rootFolderId} are set)
	 * @throws WorkspaceItemNotFoundException
	 */
	public WorkspaceFile getFileByPath(String workspaceId, String path) throws WorkspaceItemNotFoundException;

	/**
	 * Does not throw exception if any of the items does not exist; It simply excludes them from the output.
	 * 
	 * @param workspaceId
	 * @param paths
	 * @return A list of all items As of right now, a workspaceId value of null will not work, it must be a value.
	 *         <p>
	 *         The content returned are fully hydrated (e.g. {@code rootFolderPath} and {@code rootFolderId} are set)
	 */
	public List<WorkspaceItem> getByPaths(String workspaceId, List<String> paths);

	/**
	 * Get the children of a folder; These children are not hydrated with permissions
	 * 
	 * @param workspaceFolder
	 * @throws WorkspaceItemNotFoundException
	 */
	public List<WorkspaceItem> getChildren(WorkspaceFolder workspaceFolder) throws WorkspaceItemNotFoundException;

	/**
	 * Get the folder children of a folder; These children are not hydrated with permissions
	 * 
	 * @param workspaceFolder
	 * @throws WorkspaceItemNotFoundException
	 */
	public List<WorkspaceFolder> getFolderChildren(WorkspaceFolder workspaceFolder) throws WorkspaceItemNotFoundException;

	/**
	 * Get the file children of a folder; These children are not hydrated with permissions
	 * 
	 * @param workspaceFolder
	 * @throws WorkspaceItemNotFoundException
	 */
	public List<WorkspaceFile> getFileChildren(WorkspaceFolder workspaceFolder) throws WorkspaceItemNotFoundException;

	/**
	 * Get all the children of a folder; These children are not hydrated with permissions
	 * 
	 * @param workspaceFolder
	 * @throws WorkspaceItemNotFoundException
	 */
	public List<WorkspaceItem> getAllChildren(WorkspaceFolder workspaceFolder, boolean recursive) throws WorkspaceItemNotFoundException;

	/**
	 * Get paths of the files of a folder, recursively or not
	 */
	public List<String> getFilePaths(String workspaceId, String containerRelativePath, boolean recursive) throws WorkspaceItemNotFoundException;

	/**
	 * @param workspaceId
	 * @param containerRelativePath
	 * @param recursive
	 *            whether to return children recursively or not
	 * @return list of files (not folders) direct children of the folder identified by containerRelativePath, recursively or not
	 * @throws WorkspaceItemNotFoundException
	 */
	public List<WorkspaceFile> getFileChildren(String workspaceId, String containerRelativePath, boolean recursive) throws WorkspaceItemNotFoundException;

	/**
	 * You can't create files *if* the parent does not exist on the server.
	 * <p>
	 * The returned WorkspaceFile is unhydrated except for its absolutePath (e.g. {@code rootFolderPath} and {@code rootFolderId} are not set)
	 */
	public WorkspaceFile createFileWithString(String workspaceId, String containerRelativePath, String contents) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
			IOException;

	/**
	 * Same as {@link #createFileWithString(String, String, String)}, except that it also allows you to set an encoding
	 * <p>
	 * The returned WorkspaceFile is unhydrated except for its absolutePath (e.g. {@code rootFolderPath} and {@code rootFolderId} are not set)
	 * 
	 * @param workspaceId
	 * @param containerRelativePath
	 * @param contents
	 * @param encoding
	 * @return the newly created WorkspaceFile
	 * @throws WorkspaceItemNotFoundException
	 * @throws WorkspaceItemExistsException
	 * @throws IOException
	 */
	public WorkspaceFile createFileWithStringByPathWithEncoding(String workspaceId, String containerRelativePath, String contents, String encoding) throws WorkspaceItemNotFoundException,
			WorkspaceItemExistsException, IOException;

	/**
	 * You can't create files *if* the parent does not exist on the server.
	 * <p>
	 * The returned WorkspaceFile is unhydrated except for its absolutePath (e.g. {@code rootFolderPath} and {@code rootFolderId} are not set)
	 * 
	 * @see com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService#createFileWithString(String, String, String)
	 */
	public WorkspaceFile createFileWithString(WorkspaceFolder parentFolder, String fileName, String contents) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
			IOException;

	/**
	 * @param workspaceFile
	 * @param contents
	 * @throws WorkspaceItemNotFoundException
	 * @throws IOException
	 */
	public WorkspaceFile updateFileWithString(WorkspaceFile workspaceFile, String contents) throws WorkspaceItemNotFoundException, IOException;

	/**
	 * Same as {@link #updateFileWithString(WorkspaceFile, String)}, except that it also allows you to set an encoding
	 * 
	 * @param workspaceFile
	 *            the file to update its string contents
	 * @param contents
	 *            the string to update the file contents with
	 * @param encoding
	 *            the encoding of the contents
	 * @return the updated WorkspaceFile
	 * @throws WorkspaceItemNotFoundException
	 * @throws IOException
	 */
	public WorkspaceFile updateFileWithStringWithEncoding(WorkspaceFile workspaceFile, String contents, String encoding) throws WorkspaceItemNotFoundException, IOException;

	/**
	 * @param workspaceId
	 * @param containerRelativePath
	 * @param contents
	 * @throws IOException
	 * @throws WorkspaceItemNotFoundException
	 */
	public WorkspaceFile updateFileWithStringByPath(String workspaceId, String containerRelativePath, String contents) throws WorkspaceItemNotFoundException, IOException;

	/**
	 * Retrieve the string contents of a file
	 * 
	 * @throws WorkspaceItemNotFoundException
	 */
	public String getContentsAsString(WorkspaceFile workspaceFile) throws WorkspaceItemNotFoundException, IOException;

	/**
	 * Retrieve the contents of the file identified by the given id
	 * 
	 * @param workspaceId
	 * @throws IOException
	 * @throws WorkspaceItemNotFoundException
	 */
	public String getContentsAsString(String workspaceId) throws WorkspaceItemNotFoundException, IOException;

	/**
	 * @param workspaceId
	 * @param containerRelativePath
	 * @return Retrieve the contents of the file identified by its container relative path
	 * @throws IOException
	 * @throws WorkspaceItemNotFoundException
	 */
	public String getContentsAsString(String workspaceId, String containerRelativePath) throws WorkspaceItemNotFoundException, IOException;

	/**
	 * @param workspaceId
	 * @return the absolute path of the workspace
	 */
	public String getWorkspaceAbsolutePath(String workspaceId);

}
