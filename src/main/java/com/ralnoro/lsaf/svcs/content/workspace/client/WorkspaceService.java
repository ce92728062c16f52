package com.ralnoro.lsaf.svcs.content.workspace.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemMoveException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * The WorkspaceService allows for access to the system workspaces that various
 * users may have including the default system workspace. An example of other
 * workspaces can be found in the home folders of users.
 * 
 * 
 */
public interface WorkspaceService {

    /**
     * Determines whether the workspace located at the given ID exists or not.
     * 
     * @param  workspaceId Workspace ID.
     * @return True if the given workspace exists, or false if it doesn't exist.
     */
    public boolean workspaceExistsById(String workspaceId);

    /**
     * Gets the workspace for the current user.
     * 
     * @return Workspace of the current user.
     */
    public Workspace getCurrentUserWorkspace();
    
    /**
     * Gets a workspace object for the workspace corresponding to the given ID.
     * 
     * @param  workspaceId Workspace ID.
     * @return Workspace corresponding to the given id.
     */
    public Workspace getWorkspaceById(String workspaceId);

    /**
     * Gets a {@link WorkspaceFolder} that represents the root for the corresponding workspace.
     * 
     * @param  workspaceId Workspace to which root corresponds. Must not be {@code null}.
     * @return Root workspace folder.
     * @throws WorkspaceItemNotFoundException If the workspace doesnt exist.
     */
    public WorkspaceFolder getRootWorkspaceFolder(String workspaceId)
           throws WorkspaceItemNotFoundException;

    /**
     * Creates a new workspace folder based on the given parent folder and the given folder name.
     * 
     * @param  parentFolder Workspace folder parent. May not be {@code null}.
     * @param  name Name of the new workspace folder. May not be {@code null}.
     * @return Workspace folder object of the new workspace folder.
     * @throws WorkspaceItemNotFoundException If the parent folder doesn't exist.
     * @throws WorkspaceItemExistsException   If the item already exists in the given location.
     */
    public WorkspaceFolder createFolder(WorkspaceFolder parentFolder, String name)
           throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;
    
    /**
     * Create a new workspace folder based on the given path.
     * 
     * <p>Unless otherwise specified, this path is assumed to be relative to the
     * root of the default workspace. If no folder with that name (case sensitive)
     * exists in the parent folder, then it will be a logical error. If an item
     * with the same name already exists at the given path, then an exception will
     * be thrown.
     * 
     * @param  workspaceId Workspace ID.
     * @param  path The path of the workspace folder to create, relative to the default
     *              workspace root folder. May not be {@code null}.
     * @return Workspace folder object of the new workspace folder.
     * @throws WorkspaceItemNotFoundException If parent folder doesn't exist.
     * @throws WorkspaceItemExistsException   If item already exists in the given location.
     */
    public WorkspaceFolder createFolderByPath(String workspaceId, String path)
           throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;
    
    /**
     * Creates a new workspace folder based on the given path.
     * 
     * <p>Unless otherwise specified, this path is assumed to be relative to the
     * root of the default workspace. If no folder with that name (case sensitive)
     * exists in the parent folder, then it will be a logical error. If an item
     * with the same name already exists at the given path, then an exception will
     * be thrown.
     * 
     * @param  workspaceId Workspace ID.
     * @param  path The path of the workspace folder to create, relative to the default
     *              workspace root folder. May not be {@code null}.
     * @param  createParentFolders If true, parent folders are created if they do not exist.
     *              Otherwise, if parent folders do not exist, then invoking this method
     *              will result in an exception being thrown.
     * @return Workspace folder object of the new workspace folder.
     * @throws WorkspaceItemNotFoundException If parent folder doesn't exist, or if the 
     *                                        {@code createParentFolders} parameter is false 
     *                                        and at least one of the parent folders doesn't 
     *                                        exists.
     * @throws WorkspaceItemExistsException   If item already exists in the given location.
     */
    public WorkspaceFolder createFolderByPath(String workspaceId, String path, boolean createParentFolders)
           throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;

    /**
     * Updates the given workspace item (a WorkspaceFolder or WorkspaceFile) object into
     * the workspace. This method will update the persistence store with the modified 
     * metadata contained in the workspace object that is passed in.
     * 
     * @param  example A workspace item (WorkspaceFolder or WorkspaceFile) containing data to update.
     * @return Updated workspace object (if the workspace wants to change anything).
     * @throws WorkspaceItemNotFoundException If workspace item doesn't exist.
     */
    public WorkspaceItem update(WorkspaceItem example) throws WorkspaceItemNotFoundException;

    /**
     * Move a workspace item (WorkspaceFolder or WorkspaceFile) via the given paths.
     * 
     * <p>Unless otherwise specified, these paths are assumed to be relative to the default
     * workspace root.
     * 
     * @param  workspaceId Workspace ID from which to move the workspace item.
     * @param  source The path of the workspace item to move.
     * @param  destination The target path to which to move the workspace item. 
     * @return The workspace item that was moved.
     * @throws WorkspaceItemNotFoundException If workspace item corresponding to the path doesn't exist,
     *                                        or if the target path doesn't exist.
     * @throws WorkspaceItemMoveException     If any unexpected error occurs while moving the item.
     * @throws WorkspaceItemExistsException   If a workspace item with same name exists in the
     *                                        destination folder.
     */
    public WorkspaceItem move(String workspaceId, String source, String destination)
           throws WorkspaceItemNotFoundException, WorkspaceItemMoveException, WorkspaceItemExistsException;
    
    /**
     * Move a workspace item (WorkspaceFolder or WorkspaceFile) specified by a workspace item.
     * 
     * <p>The treatment of parents and children when moving problematic cases in legacy
     * filesystems: try to move a file into a folder of the same name
     * try to move a folder into one of its children folders
     * try to move a file over an existing file, or try to move a folder over an existing folder
     * 
     * @param  file The workspace file to be moved. May not be {@code null}.
     * @param  folder The workspace folder to which to move the workspace file. May not be {@code null}.
     * @param  newName The new name of the file. If {@code null}, the original name will be used.
     * @return The workspace item that was moved.
     * @throws WorkspaceItemNotFoundException If workspace item corresponding to the path doesn't exist,
     *                                        or if the target path doesn't exist.
     * @throws WorkspaceItemMoveException     If any unexpected error occurs while moving the item.
     * @throws WorkspaceItemExistsException   If a workspace item with same name exists in the
     *                                        destination folder.
     */
    public WorkspaceItem move(WorkspaceItem file, WorkspaceFolder folder, String newName)
           throws WorkspaceItemNotFoundException, WorkspaceItemMoveException, WorkspaceItemExistsException;

    /**
     * Change the name of a workspace item (WorkspaceFolder or WorkspaceFile) specified
     * by its path and a new name.
     * 
     * @param  workspaceItem The path of the workspace item to be renamed. Must not be {@code null}.
     * @param  newName The new name of the workspace item. Must not be {@code null} or the empty string.
     * @return The workspace item object with the new name.
     * @throws WorkspaceItemNotFoundException If workspace item corresponding to the path doesn't exist.
     * @throws WorkspaceItemExistsException   If a workspace item with same name exists in the same folder.
     */
    public WorkspaceItem rename(WorkspaceItem workspaceItem, String newName)
           throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;
    
    /**
     * Copy a workspace item (WorkspaceFolder or WorkspaceFile) via the given paths.
     * <p>
     * Unless otherwise specified, these paths are assumed to be relative to the
     * default workspace root.
     * 
     * @param  sourceWorkspaceId The workspace ID from which to copy items.
     * @param  sourcePath The path of the workspace item to copy.
     * @param  targetPath The target path to which to copy the workspace item.
     * @return The copied workspace item.
     * @throws WorkspaceItemNotFoundException If workspace item corresponding to the path doesn't exist,
     *                                        or if the target path doesn't exist.
     * @throws WorkspaceItemCopyException     If any unexpected error occurs while copying the item.
     * @throws WorkspaceItemExistsException   If a workspace item with same name exists in the
     *                                        destination folder.
     */
    public WorkspaceItem copy(String sourceWorkspaceId, String sourcePath, String targetPath)
           throws WorkspaceItemNotFoundException, WorkspaceItemCopyException,
           WorkspaceItemExistsException;
    
    /**
     * Copy a workspace item (WorkspaceFolder or WorkspaceFile) into the given workspace folder.
     * 
     * @param  item The workspace item to be copied. May not be {@code null}.
     * @param  folder The workspace folder to which to copy the workspace item. May not be {@code null}.
     * @param  newName The name of the copy.
     * @return The copied workspace item.
     * @throws WorkspaceItemNotFoundException If the workspace item or the target folder doesn't exist.
     * @throws WorkspaceItemExistsException   If a workspace item with same name exists in the
     *                                        destination folder.
     * @throws WorkspaceItemCopyException     If any unexpected error occurs while copying the item.
     */
    public WorkspaceItem copy(WorkspaceItem item, WorkspaceFolder folder, String newName)
           throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
           WorkspaceItemCopyException;

    /**
     * Delete the item based on the given workspace item object.
     * 
     * @param  workspaceItem The workspace item (WorkspaceFolder or WorkspaceFile) to delete. Must not be {@code null}.
     * @throws WorkspaceItemNotFoundException If workspace item doesn't exist.
     */
    public void delete(WorkspaceItem workspaceItem) throws WorkspaceItemNotFoundException;

    /**
     * Delete the item based on the given workspace item object.
     * This method performs the operation with multiple attempts in a row, waiting a short
     * amount of time between them, to avoid failure due to locks in the items being deleted.
     *
     * @param  workspaceItem The workspace item (WorkspaceFolder or WorkspaceFile) to delete. Must not be {@code null}.
     * @throws WorkspaceItemNotFoundException If workspace item doesn't exist.
     */
    public void deleteWithRetries(WorkspaceItem workspaceItem) throws WorkspaceItemNotFoundException;
    
    /**
     * Delete a number of items based on the given list of workspace item 
     * object. A best effort is made to delete everything.
     * This method performs the operation with multiple attempts in a
     * row, waiting a short amount of time between them, to avoid failure
     * due to locks in the items being deleted.
     * 
     * @param workspaceItems items to delete
     * @throws WorkspaceItemNotFoundException  if folder or file items can not be found
     */
    public void deleteItems(List<WorkspaceItem> workspaceItems)
           throws WorkspaceItemNotFoundException;

    /**
     * Delete the item based on the given path.
     * 
     * @param  workspaceId ID of the workspace for which to delete the item.
     * @param  path Path for the workspace item to delete, relative to the default
     *              workspace root. Must not be {@code null}.
     * @throws WorkspaceItemNotFoundException If workspace item doesn't exist in the workspace.
     */
    public void deleteByPath(String workspaceId, String path) throws WorkspaceItemNotFoundException;

    /**
     * Verify whether an item based on the given path exist.
     * 
     * <p>The path is normally relative to the workspace root, but can contain a
     * fully qualified path such that it will be independent of the workspace.
     * Unless otherwise specified, these paths are assumed to be relative to the
     * root of the default workspace.
     * 
     * @param  workspaceId ID of the workspace to check whether the given item exists.
     * @param  path Path of the workspace item to check whether it exists.
     * @return True if the given path exists, false if it doesn't exist.
     */
    public boolean existsByPath(String workspaceId, String path);
    
    /**
     * Determines whether the object pointed by the given path is a file.
     *
     * @param workspaceId workspace id
     * @param path location
     * 
     * @return whether the object pointed by the given path is a file
     */
    public boolean isFile(String workspaceId, String path);
    
    /**
     * Verify whether some items based on the given paths exist.
     * 
     * <p>The paths are normally relative to the workspace root, but can contain a
     * fully qualified path such that it will be independent of the workspace.
     * Unless otherwise specified, these paths are assumed to be relative to the
     * root of the default workspace.
     * 
     * @param  workspaceId ID of the workspace to check whether the given items exist.
     * @param  paths Set of paths of the workspace items to check whether they exist.
     * @return Subset of paths that exist as a Set of strings.
     */
    public Set<String> existsByPaths(String workspaceId, Set<String> paths);
    
    /**
     * Get a List item which is either a folder or a file depending on the
     * whether such item is a folder or a file.
     * 
     * <p>The path is normally relative to the workspace root, but can contain a
     * fully qualified path such that it will be independent of the workspace.
     * Unless otherwise specified, these paths are assumed to be relative to the
     * root of the default workspace.
     * 
     * @param  workspaceId ID of the workspace from which to retrieve the workspace item.
     * @param  path Path of the workspace item to retrieve, relative to the root of the default workspace.
     * @return The workspace item based on the given path, or {@code null} if it doesn't exist.
     * @throws WorkspaceItemNotFoundException If the path deos not exist.
     */
    public WorkspaceItem getByPath(String workspaceId, String path) throws WorkspaceItemNotFoundException;

    /**
     * Get a List of items all of them either folders or files depending on the
     * whether such items are folders or files.
     * 
     * <p>The paths are normally relative to the workspace root, but can contain a
     * fully qualified path such that it will be independent of the workspace.
     * Unless otherwise specified, these paths are assumed to be relative to the
     * root of the default workspace.
     * 
     * <p>If a path does not exist a null item is inserted into the list as place
     * holder and no exception thrown.
     * 
     * <p>There should be no duplicates in the returned list, this is, if two paths
     * point to the same item there are expected to be two copies of the item but
     * only under different paths. However this is not a guarantee; performance
     * may be more important that this case on a specific implementation.
     * 
     * @param  workspaceId ID of the workspace from which to retrieve the workspace items.
     * @param  paths List of paths of the workspace items to retrieve, relative to the root of the default workspace.
     * @return List of workspace items based on the given list of paths.
     */
    public List<WorkspaceItem> getByPaths(String workspaceId, List<String> paths);

    /**
     * Gets the list of workspace items that are children of the given folder.
     * Only the direct children are returned in the list.
     * 
     * <p>This method makes no guarantees about the ordering of children, so such
     * ordering should be enforced at the UI.
     * 
     * @param workspaceFolder Workspace folder that sits at the root of what will be retrieved, that is the parent of the children.
     * @return List of workspace items for the given parent.
     * @throws WorkspaceItemNotFoundException in case one of the children expected to be there is not
     */
    public List<WorkspaceItem> getChildren(WorkspaceFolder workspaceFolder)
           throws WorkspaceItemNotFoundException;

    /**
     * Get a list of workspace folders that are children of the given folder.
     * Only the direct children are returned in the list. Only folders.
     * 
     * <p>This method makes no guarantees about the ordering of children.
     * such ordering should be enforced at the UI if desired.
     * 
     * @param workspaceFolder Workspace folder that sits at the root of what will be retrieved, that is the parent of the folders to retrieve.
     * @return List of WorkspaceFolders for the given parent.
     * @throws WorkspaceItemNotFoundException in case one of the parents expected to be there is not
     */
    public List<WorkspaceFolder> getFolderChildren(WorkspaceFolder workspaceFolder)
           throws WorkspaceItemNotFoundException;

    /**
     * Get a list of workspace files that are children of the given folder.
     * Only the direct children are returned in the list. Only files.
     * 
     * <p>This method makes no guarantees about the ordering of children.
     * such ordering should be enforced at the UI if desired.
     * 
     * @param workspaceFolder Workspace folder that sits at the root of what will be retrieved, that is the parent of the files to retrieve.
     * @return List of WorkspaceFiles for the given parent.
     * @throws WorkspaceItemNotFoundException in case one of the parents expected to be there is not
     */
    public List<WorkspaceFile> getFileChildren(WorkspaceFolder workspaceFolder)
           throws WorkspaceItemNotFoundException;

    
    /**
     * Gets the list of workspace items that are descendants of the given folder.
     * This applies to the whole tree underneath, and all items, files, and folders
     * in all sublevels of the tree.
     * This method makes no guarantees about the ordering of children, so such
     * ordering should be enforced at the UI.
     * 
     * @param workspaceFolder Workspace folder where we start the search.
     * @param includeFiles  if true, workspace files will be returned 
     * @param includeFolder if true, workspace folders will be returned
     * @return a list of all the children; if both includeFiles and includeFolder are false  the return list will be empty
     * @throws WorkspaceItemNotFoundException in case one of the children expected to be there is not
     */
    public List<WorkspaceItem> getAllChildren(WorkspaceFolder workspaceFolder, boolean includeFiles, boolean includeFolder)
           throws WorkspaceItemNotFoundException;

    /**
     * Returns the paths of the files in the folder at the given path, with those in nested
     * subfolders when recursive.
     */
    public List<String> getFilePaths(String workspaceId, String path, boolean recursive) throws WorkspaceItemNotFoundException;

    /**
     * Get a list of the paths for all the files under the given workspace path.
     * Note that if the given path corresponds to a file only that path will be returned.
     *  
     * Unless otherwise specified, this path is assumed to be referenced off the
     * root of the default workspace path. If upload then include zip files that associated with folders to upload.
     * 
     * @param  workspaceId   Workspace ID.
     * @param  path          Path where to start the search.
     * @param  relative      Whether to render the paths relative to the root of the workspace,
     *                       that is & or / are their roots. By default, the path of every item is fully
     *                       qualified, and starts at the actual root of the filesystem. By settings
     *                       this parameter to true only the information within the workspace is returned.
     * @param  upload        Whether to return paths for an upload. By default, zip support must be off
     *                       otherwise zip support should be on.  
     * @return List of String with the paths for the files under the given workspace path. 
     *                        If the path does not exists, or there is an access problem, the returned list 
     *                        will be empty but no exception thrown.
     * @throws WorkspaceItemNotFoundException If the workspace does not exists.
     */
    public List<String> getFilePaths(String workspaceId, String path, boolean relative, boolean upload)
           throws WorkspaceItemNotFoundException;
    
    /**
     * Creates a workspace file based on the given workspace folder, the given
     * file name, and the given byte array contents. The workspace file is
     * entered into the given workspace folder, with the given name and stores
     * the given contents.
     * 
     * <p>If no folder with that folder name (case sensitive) exists in the
     * parent workspace folder (the given parent workspace folder), then a
     * WorkspaceItemNotFoundException will be thrown.
     * 
     * <p>If an item with the same name already exists at the given path, then an
     * exception will be thrown.
     * 
     * <p>Any workspace item may contain at most one object as content. This is,
     * the OutpuStream given as return value should be inmutable after it is
     * closed. Furthermore, when overwriting an existing WorkspaceItem, the
     * previous values are not preserved.
     * 
     * @param  parentWorkspaceFolder Parent workspace folder for the workspace
     *                               file being created in the workspace.
     * @param  name Name of the new workspace file. May not be {@code null}.
     * @param  contents item
     * @return Workspace file object of the new workspace file.
     * @throws WorkspaceItemNotFoundException If the parent workspace folder doesn't exist.
     * @throws WorkspaceItemExistsException   If an item already exists in the given location.
     * @throws IOException                    If an exception occurs while creating the file with the given contents.
     */
    public WorkspaceFile createFileWithString(WorkspaceFolder parentWorkspaceFolder, String name, String contents)
           throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
           IOException;
    
    /**
     * Creates a workspace file based on the given path and the given byte array contents.
     * 
     * <p>Unless otherwise specified, these paths are assumed to be relative to the
     * root of the default workspace.
     * 
     * @param  workspaceId ID of the workspace for which to create the new workspace file.
     * @param  path Path of the workspace file to create, relative to the default workspace root folder.
     * @param  contents contents
     * @return Workspace file object of the new workspace file.
     * @throws WorkspaceItemNotFoundException If one of the parent folders doesn't exist.
     * @throws WorkspaceItemExistsException   If an item already exists in the given location.
     * @throws IOException                    If an exception occurs while creating the file with the given contents.
     */
    public WorkspaceFile createFileWithString(String workspaceId, String path, String contents)
           throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
           IOException;

    /**
     * Creates a workspace file based on the given path and the given byte array contents.
     * 
     * <p>Unless otherwise specified, these paths are assumed to be relative to the
     * root of the default workspace.
     * 
     * @param  workspaceId ID of the workspace for which to create the new workspace file.
     * @param  path Path of the workspace file to create, relative to the default workspace root folder.
     * @param  contents contents
     * @param  charset charset
     * @return Workspace file object of the new workspace file.
     * @throws WorkspaceItemNotFoundException If one of the parent folders doesn't exist.
     * @throws WorkspaceItemExistsException   If an item already exists in the given location.
     * @throws IOException                    If an exception occurs while creating the file with the given contents.
     */
    public WorkspaceFile createFileWithStringByPathWithEncoding(String workspaceId, String path, String contents, String charset)
           throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
           IOException;
    
    /**
     * Update the contents of an existing workspace file in the workspace with
     * a new set of characters. If the file is bigger than the maximum allowed
     * attempts to conserve memory. Note that the previous values are not preserved.
     * 
     * @param  workspaceFile Workspace file to update.
     * @param  contents Characters to replace the contents of the existing file.
     * @throws WorkspaceItemNotFoundException If the given workspace item doesn't exist.
     * @throws IOException                    If an exception occurs while writing the contents.
     */
    public void updateFileWithString(WorkspaceFile workspaceFile, String contents)
           throws WorkspaceItemNotFoundException, IOException;
    
    /**
     * Update the contents of an existing workspace file in the workspace with
     * a new set of characters. If the file is bigger than the maximum allowed
     * attempts to conserve memory. Note that the previous values are not preserved.
     * 
     * @param  workspaceFile Workspace file to update.
     * @param  contents Characters to replace the contents of the existing file.
     * @param  charset charset used for encoding the contents
     * @throws WorkspaceItemNotFoundException If the given workspace item doesn't exist.
     * @throws IOException                    If an exception occurs while writing the contents.
     */
    public void updateFileWithStringWithEncoding(WorkspaceFile workspaceFile, String contents, String charset)
           throws WorkspaceItemNotFoundException, IOException;
    
    /**
     * Update the contents of an existing workspace file given by a path within
     * the workspace given as in the workspaceId. This method is more efficient 
     * that the one based on {@code WorkspaceFile}.
     *
     * @param workspaceId the id of the workspace where the file lives
     * @param path the path to the workspace file to be updated
     * @param contents contents
     * @throws WorkspaceItemNotFoundException if the given workspace item doesn't exist.
     * @throws IOException  If an exception occurs while writing the contents.
     */
    public void updateFileWithStringByPath(String workspaceId, String path, String contents)
           throws WorkspaceItemNotFoundException, IOException;
    
    /**
     * Get the contents of a workspace file from the workspace.
     * 
     * @param  workspaceFile The workspace file containing the contents to get. May not be {@code null}.
     * @return The characters of the contents.
     * @throws WorkspaceItemNotFoundException If the given workspace item doesn't exist.
     * @throws IOException                    If an exception occurs while obtaining the contents.
     */
    public String getContentsAsString(WorkspaceFile workspaceFile)
           throws WorkspaceItemNotFoundException, IOException;
    
    /**
     * Get the contents of a workspace file from the workspace.
     * 
     * @param  workspaceId id of the workspace where the file is located
     * @return The characters of the contents.
     * @throws WorkspaceItemNotFoundException If the given workspace item doesn't exist.
     * @throws IOException                    If an exception occurs while obtaining the contents.
     */
    public String getContentsAsString(String workspaceId)
           throws WorkspaceItemNotFoundException, IOException;
    
    /**
     * Get the contents of a workspace file from the workspace.
     * 
     * @param  workspaceId id of the workspace where the file is located
     * @param  path the pah of the file relative to the workspace
     * @return The characters of the contents.
     * @throws WorkspaceItemNotFoundException If the given workspace item doesn't exist.
     * @throws IOException                    If an exception occurs while obtaining the contents.
     */
    public String getContentsAsString(String workspaceId, String path)
           throws WorkspaceItemNotFoundException, IOException;

    // Workspace and node forms used by the server components

    public Workspace getWorkspaceByIdentifier(String id);

    public boolean workspaceExistsByIdentifier(String id);

    public WorkspaceContainer getRootWorkspaceContainer(Workspace w) throws WorkspaceItemNotFoundException;

    public WorkspaceContainer createContainer(WorkspaceContainer c, String name) throws WorkspaceItemExistsException;

    /** Creates the container at the path; the parent container must exist. */
    public WorkspaceContainer createContainerByPath(Workspace w, String path) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException;

    /** Creates the file even where the workspace is read-only for its owner. */
    public WorkspaceFile createInternalFileWithStringByPathWithEncoding(Workspace w, String path, String contents, String encoding)
           throws WorkspaceItemExistsException, IOException;

    public void deleteNode(WorkspaceNode node) throws WorkspaceItemNotFoundException;

    /** Deletes the node, trying again when files are still in use. */
    public void deleteNodeWithRetries(WorkspaceNode node) throws WorkspaceItemNotFoundException;

    public WorkspaceNode getByPath(Workspace w, String path) throws WorkspaceItemNotFoundException;

    public List<WorkspaceNode> getChildren(WorkspaceContainer wc) throws WorkspaceItemNotFoundException;

    public List<WorkspaceNode> getAllChildren(WorkspaceContainer wc, boolean includeHidden, boolean recurse) throws WorkspaceItemNotFoundException;

    public boolean existsByPath(Workspace w, String path);

    public void deleteByPath(Workspace w, String path) throws WorkspaceItemNotFoundException;

    public WorkspaceFile createFileWithStringByPathWithEncoding(Workspace w, String path, String contents, String encoding)
           throws WorkspaceItemExistsException, IOException;
}
