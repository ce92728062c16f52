package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.content.common.client.CheckinSpecification;
import com.ralnoro.lsaf.svcs.content.common.client.ContextCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.FolderCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.TopLevelContextCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.NotCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemCopyException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemMoveException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemRestoreException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemUnlockException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemVersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositorySearchException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryQuery;
import com.ralnoro.lsaf.svcs.content.search.client.query.Query;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The interface for the Content Repository service
 */
public interface RepositoryService {

    /**
     * Create a new top-level context
     *
     * @param name        context name
     * @param description context description. Can be {@code null}
     * @return {@link RepositoryContext} object with information about a created Context Item
     * @throws RepositoryItemExistsException in case if path is already in use
     */
    RepositoryContext createTopLevelContext(String name, String description) throws RepositoryItemExistsException;

    /**
     * Create a new top-level context
     *
     * @param createInfo contains context creation details. Top level context doesn't have a parent.
     * @return {@link RepositoryContext} object with information about a created Context Item
     * @throws RepositoryItemExistsException in case if path is already in use
     */
    RepositoryContext createTopLevelContext(TopLevelContextCreateInfo createInfo) throws RepositoryItemExistsException;


    /**
     * Create a context container with name and description
     *
     * @param parentContext the parent of the new context
     * @param name the name of the new context which will appear in the path
     * @param description an optional description of the context
     * @return {@link RepositoryContext} object with information about a created Context Item
     * @throws RepositoryItemNotFoundException {@code parentContext} not found
     * @throws RepositoryItemExistsException in case if path is already in use
     */
    RepositoryContext createContext(RepositoryContext parentContext, String name, String description) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /**
     * Create context  path.
     *
     * @param path          the context path to be created
     * @param description   an optional description of the context
     * @return {@link RepositoryContext} object with information about a created Context Item
     * @throws RepositoryItemNotFoundException if the parent context could not be found
     * @throws RepositoryItemExistsException   in case if path is already in use
     */
    RepositoryContext createContext(String path, String description) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /**
     * Create context  path.
     *
     * @param createInfo contains context creation details
     * @return {@link RepositoryContext} object with information about a created Context Item
     * @throws RepositoryItemNotFoundException if the parent context could not be found
     * @throws RepositoryItemExistsException   in case if path is already in use
     */
    RepositoryContext createContext(ContextCreateInfo createInfo) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /**
     * Create a folder under {@code parent}.
     *
     * @param parent the item's parent. Can be either {@link RepositoryFolder} or {@link RepositoryContext}
     * @param name   name of the new folder
     * @return the folder item
     * @throws RepositoryItemNotFoundException if the {@code parent} not found
     * @throws RepositoryItemExistsException   if folder with particular name already exists in the parent folder
     */
    RepositoryFolder createFolder(RepositoryContainer parent, String name) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /**
     * Create a folder by the absolute path.
     *
     * @param path the new folder's path
     * @return the folder item
     * @throws RepositoryItemNotFoundException if the parent context could not be found
     * @throws RepositoryItemExistsException   if folder with particular name already exists in the parent folder
     */
    RepositoryFolder createFolder(String path) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /**
     * Creates a folder from the given creation details.
     *
     * @param createInfo contains folder creation details
     * @return the folder item
     * @throws RepositoryItemNotFoundException if the parent context could not be found
     * @throws RepositoryItemExistsException   if folder with particular name already exists in the parent folder
     */
    RepositoryFolder createFolder(FolderCreateInfo createInfo) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /**
     * Creates a shared folder at the given path.
     */
    RepositorySharedFolder createSharedFolder(String path) throws RepositoryItemNotFoundException, RepositoryItemExistsException;


    /**
     * Update item's properties. Make the changes permanent in the repository.
     *
     * @param item the item to be updated.
     * @return the {@code RepositoryItem} that was updated as saved in the repository.
     * @throws RepositoryItemNotFoundException if the item is not found in the repository.
     */
    RepositoryItem update(RepositoryItem item) throws RepositoryItemNotFoundException, RepositoryItemUpdateException;

    /**
     * Update item's properties and rename it. Make the changes permanent in the repository.
     *
     * @param item    the item to update
     * @param newName new name
     * @return the {@code RepositoryItem} that was updated as saved in the repository.
     * @throws RepositoryItemNotFoundException if the item is not found in the repository.
     */
    RepositoryItem update(RepositoryItem item, String newName) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /**
     * Rename item.
     *
     * @param path    item's absolute path in the repository
     * @param newName new name
     * @return repository update result
     * @throws RepositoryItemNotFoundException if the item is not found in the repository
     * @throws RepositoryItemExistsException   if an item with the \u2018newName' already exists in the same directory
     */
    RepositoryNode rename(String path, String newName) throws RepositoryItemNotFoundException, RepositoryItemExistsException;


    /**
     * Move a file or directory to {@code targetPath}.
     *
     * @param sourcePath absolute source path to be moved
     * @param targetPath absolute target path
     * @param overwrite  if objects with the same name defined at the {@code targetPath} exist should they be overwritten
     * @return {@link RepositoryMoveResults} object with information about the moved items.
     * @throws RepositoryItemNotFoundException if {@code sourcePath} not found
     * @throws RepositoryItemExistsException   if any of the items exists at the destination.
     */
    RepositoryMoveResults move(String sourcePath, String targetPath, boolean overwrite) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemMoveException;

    /**
     * Copies a folder or a file from a source path to a target path.
     *
     * @param sourcePath absolute source path to be copied
     * @param targetPath absolute target path
     * @return {@link RepositoryCopyResults} object with information about the copied items.
     * @throws RepositoryItemNotFoundException if {@code sourcePath} not found
     * @throws RepositoryItemExistsException   if any of the items exists at the destination.
     * @throws RepositoryItemCopyException     if the copy fails.
     */
    RepositoryCopyResults copy(String sourcePath, String targetPath) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemCopyException;

    /**
     * Delete item. An item can be either a folder (empty or non-empty) or a file (versioned or non-versioned).
     *
     * @param path absolute path for the file or folder which need to be deleted
     * @return a list of the paths deleted.
     * @throws RepositoryItemNotFoundException if there is no such object found by the provided path
     * @throws RepositoryItemDeleteException   if the item could not be deleted
     */
    List<String> deleteByPath(String path) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;

    /**
     * Delete item from deleted folder thus delete it permanently.
     *
     * @param path absolute path for the file or folder before it was deleted
     * @return a list of the items that were deleted.
     * @throws RepositoryItemNotFoundException if there is no such object found by the provided path
     * @throws RepositoryItemDeleteException   if the item could not be deleted
     */
    List<String> deletePermanentlyByPath(String path) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;

    /**
     * Restore an item from trash by it's path before deletion
     *
     * @param path absolute path for the file or folder before it was deleted
     * @return a list of the repository item paths that restored.
     * @throws RepositoryItemNotFoundException if there is no such object found by the provided path
     * @throws RepositoryItemExistsException  if any of the items exists at the destination
     * @throws RepositoryItemRestoreException    could not restore
     */
    List<String> restoreByPath(String path) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemRestoreException;

    /**
     * Determine if there is an item with that ID.
     *
     * @param id the item's ID.
     * @return whether there is an item with that ID.
     */
    boolean existsById(String id);

    /**
     * Determine if there are items with the given IDs.
     *
     * @param ids the IDs.
     * @return a list of the IDs that exist.
     */
    List<String> existsByIds(List<String> ids);

    /**
     * Determine whether there is a child of the given {@code parent} with the given {@code name}.
     *
     * @param parent the parent.
     * @param name   the name.
     * @return whether there is a child of the given {@code parent} with the given {@code name}.
     */
    boolean existsByName(RepositoryContainer parent, String name);

    /**
     * Determine if there is an item with that path.
     *
     * @param path the item's path.
     * @return whether there is an item with that path.
     */
    boolean existsByPath(String path);

    /**
     * Determine if the item exists at path with version.
     *
     * @param path    the item's path.
     * @param version the item's version.
     * @return true if Content Item exists at path/version.
     */
    boolean existsByPathAndVersion(String path, String version);

    /**
     * Takes a set of string paths and returns the subset that actually exist
     *
     * @param paths the paths
     * @return set of existing paths
     */
    Set<String> existsByPaths(Set<String> paths);


    /**
     * Determine if an item is checked out.
     *
     * @param path the absolute path of the item.
     * @return whether an item is checked out.
     * @throws RepositoryPathNotFoundException there is no item found for the provided path
     */
    boolean isCheckedOut(String path) throws RepositoryPathNotFoundException;

    /**
     * Determine if a Content Item is versioned.
     *
     * @param path the absolute path to the item.
     * @return whether an item is versioned.
     * @throws RepositoryPathNotFoundException there is no item found for the provided path
     */
    boolean isVersioned(String path) throws RepositoryPathNotFoundException;

    /**
     * Find an item by its ID.
     *
     * @param id the item's ID.
     * @return the item.
     * @throws RepositoryItemNotFoundException if there is no item with that ID.
     * @see #getById(String, boolean).
     */
    RepositoryItem getById(String id) throws RepositoryItemNotFoundException;

    /**
     * Find an item by its ID including a deleted item.
     *
     * @param id             the item's ID.
     * @param includeDeleted whether to include deleted item.
     * @return the item.
     * @throws RepositoryItemNotFoundException if there is no item with that ID.
     */
    RepositoryItem getById(String id, boolean includeDeleted) throws RepositoryItemNotFoundException;

    /**
     * Find a child of the given {@code parent} with the given {@code name}.
     *
     * @param parent the parent.
     * @param name   the name.
     * @return the item.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code name} under the given {@code parent}.
     */
    RepositoryItem getByName(RepositoryContainer parent, String name) throws RepositoryItemNotFoundException;

    /**
     * Find an item by its path.
     *
     * @param path the path.
     * @return the item.
     * @throws RepositoryPathNotFoundException if there is no item with that path.
     */
    RepositoryNode getByPath(String path) throws RepositoryPathNotFoundException;

    /**
     * Find an item by its path.
     *
     * @param path           the absolute path of the item. Can be either file or folder or context.
     * @param includeDeleted whether to include deleted item.
     * @return the item.
     * @throws RepositoryPathNotFoundException if there is no item with that path.
     */
    RepositoryNode getByPath(String path, boolean includeDeleted) throws RepositoryPathNotFoundException;

    /**
     * Returns the intersection of the items, currently residing in the repository, with the given paths.
     *
     * @param paths the paths, nonnull.
     * @return the intersection.
     */
    Set<RepositoryItem> getByPaths(Set<String> paths);

    /**
     * Find a folder by its path.
     *
     * @param path the folder's path.
     * @return the folder.
     * @throws RepositoryItemNotFoundException if there is no folder with that path.
     */
    RepositoryFolder getFolderByPath(String path) throws RepositoryItemNotFoundException;

    /**
     * Find a file by its path.
     *
     * @param path the file's path.
     * @return the file.
     * @throws RepositoryItemNotFoundException if there is no file with that path.
     */
    RepositoryFile getFileByPath(String path) throws RepositoryItemNotFoundException;

    /**
     * Find a deleted item by the path it had before its deletion.
     *
     * @param path Absolute path to the deleted item before its deletion.
     * @return the item.
     * @throws RepositoryItemNotFoundException if there is no item with that path.
     */
    RepositoryNode getByDeletedPath(String path) throws RepositoryItemNotFoundException;

    /**
     * Find a context by its ID.
     *
     * @param id the context's ID.
     * @return the context.
     * @throws RepositoryItemNotFoundException if there is no context with that ID.
     */
    RepositoryContext getContextById(String id) throws RepositoryItemNotFoundException;

    /**
     * Find a context by its path.
     *
     * @param path the context's path.
     * @return the context.
     * @throws RepositoryItemNotFoundException if there is no context with that path.
     */
    RepositoryContext getContextByPath(String path) throws RepositoryItemNotFoundException;

    /**
     * Find a child context of the given {@code parent} with the given {@code name}.
     *
     * @param parent    the parent.
     * @param name      the name.
     * @return the context.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code name} under the given {@code parent}.
     */
    RepositoryContext getContextByName(RepositoryContainer parent, String name) throws RepositoryItemNotFoundException;

    /**
     * Find a top-level context of the given {@code name}.
     *
     * @param name the name.
     * @return the context.
     * @throws RepositoryItemNotFoundException if there is no top-level path with the given {@code name}.
     */
    RepositoryContext getTopLevelContextByName(String name) throws RepositoryItemNotFoundException;

    /**
     * Return the parent context of the item identified by the given ID.
     *
     * @param id the item's ID.
     * @return the parent context.
     * @throws RepositoryItemNotFoundException if the parent context is not found.
     */
    RepositoryContext getParentContextById(String id) throws RepositoryItemNotFoundException;

    /**
     * Return a list of immediate children.
     *
     * @param path the path for a {@code RepositoryContainer}
     * @return a list of children.
     * @throws RepositoryItemNotFoundException if the item is not found
     */
    List<RepositoryItem> getChildren(String path) throws RepositoryItemNotFoundException;

    /**
     * Return a list of the children, optionally of the whole subtree.
     *
     * @param path    the path for a {@code RepositoryContainer}
     * @param recurse whether to include the descendants of the children
     * @return a list of children.
     * @throws RepositoryItemNotFoundException if the item is not found
     */
    List<RepositoryNode> getChildren(String path, boolean recurse) throws RepositoryItemNotFoundException;

    /**
     * Like getChildren(String, boolean), this returns the children of the container at path (with
     * recurse, of the whole subtree), further narrowed by the type string. A missing container
     * raises RepositoryItemNotFoundException, as in getFileChildren and getContainerChildren.
     */
    List<RepositoryNode> getChildrenByType(String path, String type, boolean recurse) throws RepositoryItemNotFoundException;

    /**
     * Return a list of immediate files of the given container.
     *
     * @param path           the parent's path.
     * @param includeDeleted whether to include deleted items.
     * @return a list of files.
     * @throws RepositoryItemNotFoundException if the item is not found.
     */
    List<RepositoryFile> getFileChildren(String path, boolean includeDeleted) throws RepositoryItemNotFoundException;

    /**
     * Return a list of immediate containers contained directly under the given container.
     *
     * @param path           the parent's path.
     * @param includeDeleted whether to include deleted items.
     * @return a list of containers.
     * @throws RepositoryItemNotFoundException if the item is not found.
     */
    List<RepositoryContainer> getContainerChildren(String path, boolean includeDeleted) throws RepositoryItemNotFoundException;

    /**
     * Return a list of top-level contexts.
     *
     * @return a list of top-level contexts.
     */
    List<RepositoryContext> getTopLevelContexts();

    /**
     * Enable versioning on a file.
     *
     * @param path the path of the file to be versioned.
     * @return the file with versioning enabled.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     * @throws RepositoryItemVersionException  if versioning cannot be enabled.
     */
    RepositoryFile enableVersioning(String path) throws RepositoryItemNotFoundException, RepositoryItemVersionException;

    /**
     * Enable versioning on a file, with a version name.
     *
     * @param path the path of the file to be versioned.
     * @param versionName the initial version name
     * @return the file with versioning enabled.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     * @throws RepositoryItemVersionException  if versioning cannot be enabled.
     */
    RepositoryFile enableVersioning(String path, String versionName) throws RepositoryItemNotFoundException, RepositoryItemVersionException;

    /**
     * Enable versioning on a file, with a version name and comment.
     *
     * @param path the path of the file to be versioned.
     * @param versionName the initial version name
     * @param comment the initial version comment
     * @return the file with versioning enabled.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     * @throws VersionException                if versioning cannot be enabled.
     */
    RepositoryFile enableVersioning(String path, String versionName, String comment) throws RepositoryItemNotFoundException, VersionException;

    /**
     * Disable versioning on a file.
     *
     * @param path the path of the versioned file.
     * @return the non-versioned file.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     */
    RepositoryFile disableVersioning(String path) throws RepositoryItemNotFoundException;

    /**
     * Disable versioning on a file, with a comment.
     *
     * @param path the path of the versioned file.
     * @param comment the comment.
     * @return the non-versioned file.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     */
    RepositoryFile disableVersioning(String path, String comment) throws RepositoryItemNotFoundException;


    /**
     * Check-out a versioned file at a path. The checked out file can be edited and later checked back into the
     * repository.
     *
     * @param path the path for the repository file to be checked-out.
     * @return the checked-out file.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     * @throws CheckoutException               if the item cannot be checked out.
     */
    RepositoryFile checkout(String path) throws RepositoryItemNotFoundException, CheckoutException;

    /**
     * Performs a checkout operation directly on the given file.
     *
     * @param path the file's absolute path.
     * @return the checked-out in-place file.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     * @throws CheckoutException               if the item cannot be checked out.
     * @see #checkout(String)
     */
    RepositoryFile checkoutInPlace(String path) throws RepositoryItemNotFoundException, CheckoutException;


    /**
     * Undo a previous checkout.
     *
     * @param path the absolute file path in the repository of a checked-out file.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     * @throws UndoCheckoutException           if the requested file is not checked-out.
     */
    void undoCheckout(String path) throws RepositoryItemNotFoundException, UndoCheckoutException;

    /**
     * Undo a previous checkout in-place.
     *
     * @param path the absolute file path in the repository of a file checked-out in-place.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     * @throws UndoCheckoutException           if the requested file is not checked-out.
     */
    void undoCheckoutInPlace(String path) throws RepositoryItemNotFoundException, UndoCheckoutException;


    /**
     * Check-in a versioned file.
     *
     * @param path          the absolute path of checked out repository item.
     * @param specification the information for the check-in of the record. Cannot be null
     * @return the checked-in file.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     * @throws CheckinException                if the item cannot be checked in
     * @throws RepositoryItemVersionException  if the next version cannot be created.
     */
    RepositoryFile checkin(String path, CheckinSpecification specification) throws RepositoryItemNotFoundException, CheckinException, RepositoryItemVersionException;

    /**
     * Retrieves a specific version of a Content Item.
     *
     * @param path    the absolute path of the versioned file.
     * @param version the version number.
     * @return the versioned file Content Item (metadata only).
     * @throws RepositoryItemNotFoundException if there is no item found for the provided path and version
     */
    RepositoryFile getVersion(String path, String version) throws RepositoryItemNotFoundException;

    /**
     * Retrieves a specific version of a Content Item.
     *
     * @param id      the id of the versioned file.
     * @param version the version number.
     * @return the versioned file Content Item (metadata only).
     * @throws RepositoryItemNotFoundException if there is no item found for the provided id and version
     */
    RepositoryFile getVersionById(String id, String version) throws RepositoryItemNotFoundException;

    /**
     * Retrieves the set of versions of a version Content Item.
     *
     * @param path the absolute path of the versioned file.
     * @return the list of all versions of the files metadata.
     * @throws RepositoryItemNotFoundException if there is no item found for the provided path
     */
    List<RepositoryFile> getVersions(String path) throws RepositoryItemNotFoundException;

    /**
     * Retrieves the set of version info objects of a version file.
     *
     * @param path the absolute path of the versioned file.
     * @return the list of all version infos.
     * @throws RepositoryItemNotFoundException if there is no item found for the provided path
     */
    List<VersionInfo> getVersionInfos(String path) throws RepositoryItemNotFoundException;

    /**
     * Retrieves the set of version info objects of a version file.
     *
     * @param id the id of the versioned file.
     * @return the list of all version infos.
     * @throws RepositoryItemNotFoundException if there is no item found for the provided id
     */
    List<VersionInfo> getVersionInfosById(String id) throws RepositoryItemNotFoundException;

    /**
     * Deletes the given versions of a versioned file.
     *
     * @return the outcome for each version
     */
    List<VersionDeleteInfo> deleteVersions(String path, Set<String> versions) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;

    /**
     * Retrieves the version info of a version file.
     *
     * @param path the absolute path of the versioned file.
     * @return the version info.
     * @throws RepositoryItemNotFoundException if there is no item found for the provided path
     */
    VersionInfo getVersionInfo(String path) throws RepositoryItemNotFoundException;


    /**
     * Performs a search in the repository.
     *
     * @param searchQuery      the query object that defines the parameters of the search
     * @param fullSearchResult whether the full search result is requested
     * @return the result rows.
     * @throws RepositorySearchSyntaxException if the query fails to parse
     * @throws RepositorySearchException       if search results in an exception
     */
    RepositorySearchResults search(RepositoryQuery searchQuery, boolean fullSearchResult) throws RepositorySearchException;

    /**
     * Execute search in the new transaction. Has the same parameters and semantics as {@code search}.
     *
     * @param searchQuery      the query object that defines the parameters of the search
     * @param fullSearchResult whether the full search result is requested
     * @return the result rows.
     * @throws RepositorySearchSyntaxException if the query fails to parse
     * @throws RepositorySearchException       if search results in an exception
     */
    RepositorySearchResults searchInNewTransaction(RepositoryQuery searchQuery, boolean fullSearchResult) throws RepositorySearchException;

    /**
     * Search among deleted objects.
     *
     * @param searchQuery      the query object that defines the parameters of the search
     * @param fullSearchResult whether the full search result is requested
     * @return the deleted result rows.
     * @throws RepositorySearchSyntaxException if the query fails to parse
     * @throws RepositorySearchException       if search results in an exception
     */
    RepositorySearchResults searchDeleted(RepositoryQuery searchQuery, boolean fullSearchResult) throws RepositorySearchException;


    /**
     * Lock a Content Item.
     *
     * @param path the file's path.
     * @return the locked file.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     * @throws RepositoryItemLockException     on failure.
     */
    RepositoryFile lock(String path) throws RepositoryItemNotFoundException, RepositoryItemLockException;

    /**
     * Unlock a locked item.
     *
     * @param path the path of the locked item.
     * @return the unlocked file.
     * @throws RepositoryItemNotFoundException if there is no item with the given {@code path}.
     * @throws RepositoryItemUnlockException   on failure.
     */
    RepositoryFile unlock(String path) throws RepositoryItemNotFoundException, RepositoryItemUnlockException;

    /**
     * Change the state of an item.
     *
     * @param path            the absolute item's path
     * @param newState        the new state to be established
     * @param optionalComment optional comment
     * @param recursive       in case the path points at a container should recursive state change be done
     * @return list of states for metadata that has been processed as a result successfully
     * @throws RepositoryItemNotFoundException if the resource does not exist
     */
    List<RepositoryStateChangeResult> setState(String path, RepositoryItem.State newState, String optionalComment, boolean recursive) throws RepositoryItemNotFoundException;


    /**
     * Creates a new {@code RepositoryFile} object with a textual content.
     *
     * @param parent   the parent directory
     * @param fileName the file name to be created
     * @param content  the content of the file as a string
     * @return new file object
     * @throws RepositoryItemNotFoundException if the parent directory doesn't exist
     * @throws RepositoryItemExistsException   if a file with such name already exists in the parent directory
     * @throws RepositoryItemVersionException  if an error occurred during versioning file (versioned repository)
     */
    RepositoryFile createFileWithString(RepositoryContainer parent, String fileName, String content) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemVersionException;

    /**
     * Creates a new file with a textual content.
     *
     * @param path         the path of the file to be created
     * @param contentField the contents of the file as a string
     * @return new file object
     * @throws RepositoryItemNotFoundException if the parent directory doesn't exist
     * @throws RepositoryItemExistsException   if a file with such name already exists in the parent directory
     * @throws RepositoryItemVersionException  if an error occurred during versioning file (versioned repository)
     */
    RepositoryFile createFileWithString(String path, String contentField) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemVersionException;

    /**
     * Creates a new file with a textual content.
     *
     * @param createInfo   the create info object.
     * @param contentField the contents of the file as a string
     * @return new file object
     * @throws RepositoryItemNotFoundException if the parent directory doesn't exist
     * @throws RepositoryItemExistsException   if a file with such name already exists in the parent directory
     * @throws RepositoryItemVersionException  if an error occurred during versioning file (versioned repository)
     */
    RepositoryFile createFileWithString(FileCreateInfo createInfo, String contentField) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemVersionException;

    /**
     * Sets the contents of an existing file from a string.
     *
     * @param path         the path of the file to be set
     * @param contentField the contents of the file as a string
     * @throws RepositoryItemNotFoundException if the file doesn't exist
     * @throws NotCheckedoutException          if the file is not checked out
     * @throws IOException                     if an error occurs while writing the file
     */
    void setContentsWithString(String path, String contentField) throws RepositoryItemNotFoundException, IOException, NotCheckedoutException;

    /**
     * Retrieve a content of items as a string.
     *
     * @param path The file's path.
     * @return the content as string.
     * @throws RepositoryItemNotFoundException if the item is not found
     * @throws IOException                     if an error occurs when reading file
     */
    String getContentsAsString(String path) throws RepositoryItemNotFoundException, IOException;

    /**
     * Retrieve a content of item as string by version.
     *
     * @param path    the file's path.
     * @param version the file's version
     * @return the content as string.
     * @throws RepositoryItemNotFoundException if the item is not found
     * @throws IOException                     if an error occurs when reading file
     */
    String getContentsAsStringByVersion(String path, String version) throws RepositoryItemNotFoundException, IOException;

    /**
     * Filters file items that can be checked out out in a set of the items
     *
     * @param paths     is a set of items paths
     * @param recursive if provides recursively search for files under the container
     * @return filtered files
     */
    Set<RepositoryFile> getCheckoutableFiles(Set<String> paths, boolean recursive) throws RepositoryItemNotFoundException;

    /**
     * Retrieve the count of child item types.
     *
     * @param folderPath              - Parent folder's path
     * @param traverseRelatedFolders - Traverse suitable related folders
     * @return a map with the counts for each item type
     * @throws RepositoryItemNotFoundException if the folder doesn't exist
     */
    Map<String, Integer> getChildTypeCounts(String folderPath, boolean traverseRelatedFolders) throws RepositoryItemNotFoundException;

    /**
     * Retrieve the count of deleted child item types.
     *
     * @param folderPath              - Parent folder's path
     * @return a map with the counts for each item type
     * @throws RepositoryItemNotFoundException if the folder doesn't exist
     */
    Map<String, Integer> getDeletedChildTypeCounts(String folderPath) throws RepositoryItemNotFoundException;

    /**
     * Takes a set of item paths and returns the file items in the set, including files not directly in the set but in folders in the set
     *
     * @param paths     is a set of individual paths (items) /or/ path of folder whose entire contents need to be 'walked' for file items
     * @param recursive if traverses container recursively
     * @return a set of uniquified file items
     */
    Set<RepositoryFile> getFiles(Set<String> paths, boolean recursive) throws RepositoryItemNotFoundException;

    /**
     * Takes a set of item paths and returns the versioned items in the set, including items not directly in the set but in folders in the set
     *
     * @param paths     is a set of individual paths (items) /or/ path of folder whose entire contents need to be 'walked' for versioned file items
     * @param recursive if traverses container recursively
     * @return a set of uniquified versioned file items
     */
    Set<RepositoryFile> getVersionedFiles(Set<String> paths, boolean recursive) throws RepositoryItemNotFoundException;

    /**
     * Takes a set of file paths and returns the unversioned files in the set
     *
     * @param paths is a set of individual paths (items) /or/ path of folder whose entire contents need to be 'walked' for unversioned files items
     * @param recursive if traverses container recursively
     * @return a set of uniquified unversioned items
     */
    Set<RepositoryFile> getUnversionedFiles(Set<String> paths, boolean recursive) throws RepositoryItemNotFoundException;

    // Forms used by the server components

    /** Gets a node, which need not be a file or container, by its identifier. */
    RepositoryNode getByIdentifier(String id) throws RepositoryItemNotFoundException;

    RepositoryNode getByIdentifier(String id, boolean includeDeleted) throws RepositoryItemNotFoundException;

    /** Stores the attributes, mixins and syncable setting of a node. */
    RepositoryNode update(RepositoryNode node) throws RepositoryItemNotFoundException;

    RepositoryFile getVersionByIdentifier(String id, String version) throws RepositoryItemNotFoundException;

    /** Creates a container of the given type with the given mixins and attributes. */
    RepositoryContainer createContainer(String path, String type, List<String> mixinNames, List<Attribute> attributes)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /** Moves, failing with an optimistic lock error if the item changed after the timestamp (when given). */
    RepositoryMoveResults move(String sourcePath, String targetPath, boolean overwrite, Date timestamp)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemMoveException;

    RepositoryFile checkin(String path, RepositoryCheckinSpecification specification)
            throws RepositoryItemNotFoundException, CheckinException, VersionException;

    /** Sets the state (a state name, or null to clear it) and returns the node. */
    RepositoryNode setState(String path, String state, String comment, boolean recursive) throws RepositoryItemNotFoundException;

    RepositorySearchResults search(Query query, boolean includeHidden) throws RepositorySearchException;

    RepositorySearchResults searchDeleted(Query query, boolean includeHidden) throws RepositorySearchException;
}
