package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.SearchResultsInfo;
import com.ralnoro.lsaf.security.membership.MembershipContextNotFoundException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * The main service for interacting with the LSAF repository
 *
 */
public interface RepositoryService {

  /**
   * Creates a new context
   *
   * @param path        the path to create context at
   * @param name        the name of the new context
   *
   * @return the newly created context
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   * @throws RepositoryItemExistsException   - if an item already exists at
   *         specified location
   *
   */
  RepositoryContext createContext(String path, String name)
      throws RepositoryItemNotFoundException, RepositoryItemExistsException;

  /**
   * Creates a new folder
   *
   * @param path              the path to create folder at
   * @param createMissingFoldersInPath true to create missing folders in path
   *
   * @return the newly created folder
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   * @throws RepositoryItemExistsException   - if an item already exists at
   *         specified location
   *
   */
  RepositoryFolder createFolder(String path, boolean createMissingFoldersInPath)
      throws RepositoryItemNotFoundException, RepositoryItemExistsException;

  /**
   * Create a shared folder at the specified path. Users get into a shared folder through links in their shared
   * workspace.
   *
   * @param path the path to create the shared folder at
   *
   * @return the newly created shared folder
   *
   * @throws RepositoryItemNotFoundException - if the parent of the path was not found
   * @throws RepositoryItemExistsException   - if an item already exists at the specified location
   */
  RepositorySharedFolder createSharedFolder(String path)
      throws RepositoryItemNotFoundException, RepositoryItemExistsException;

  /**
   * Creates a new file in the repository
   *
   * @param folderPath the path to create file at
   * @param fileName   the name of the newly created file.
   * @param sourcePath the path of the file to upload
   * @param overwrite  Overwrite existing file. If false, a new version will be
   *                   created
   *
   * @return the newly created file
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   * @throws RepositoryItemExistsException   - if an item already exists at
   *         specified location
   * @throws IOException                     - if an IO error occurred
   */
  RepositoryFile createFile(String folderPath, String fileName, String sourcePath, boolean overwrite)
      throws RepositoryItemNotFoundException, RepositoryItemExistsException, IOException;

  /**
   * Creates a versioned file in the repository. If a similar file exists it will
   * not be overwritten and a new version will be created to hold the provided
   * contents.
   *
   * @param folderPath    the path to create file at
   * @param fileName      the name of the newly created file.
   * @param sourcePath    the path of the file to upload
   * @param versionLabels the labels to assign to the new version
   * @param autoCheckIn   Check in file after upload if {@code true}
   * @return the newly create file
   *
   * @throws RepositoryItemNotFoundException   - if an item was not found at
   *                                           specified location
   * @throws RepositoryItemExistsException     - if an item already exists at
   *                                           specified location
   * @throws IOException                       - if an IO error occurred
   */
  RepositoryFile createVersionedFile(String folderPath, String fileName, String sourcePath, String versionLabels,
      boolean autoCheckIn)
      throws RepositoryItemNotFoundException, RepositoryItemExistsException, IOException;

  /**
   * Update an existing item in the repository.
   *
   * @param item the new data to apply to the item
   *
   * @return the updated item
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   * @throws RepositoryItemUpdateException   - if updating the item is not allowed
   *
   */
  RepositoryItem updateItem(RepositoryItem item)
      throws RepositoryItemNotFoundException, RepositoryItemUpdateException;

  /**
   * Renames an existing item in the repository
   *
   * @param path    the path of the item to rename
   * @param newName the new name of the item
   *
   * @return the updated item
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   * @throws RepositoryItemExistsException   - if an item already exists at
   *         specified location
   *
   */
  RepositoryItem rename(String path, String newName) throws RepositoryItemNotFoundException,
      RepositoryItemExistsException;

  /**
   * Moves an existing item in the repository
   *
   * @param path            the path of the item to move
   * @param destinationPath the destination path to move item to
   *
   * @return the moved item
   *
   * @throws RepositoryItemNotFoundException  - if an item was not found at
   *         specified location
   * @throws RepositoryItemExistsException    - if an item already exists at
   *         specified location
   * @throws RepositoryItemMoveException      - if moving the item is not allowed
   *
   */
  RepositoryItem move(String path, String destinationPath)
      throws RepositoryItemNotFoundException, RepositoryItemExistsException,
      RepositoryItemMoveException;

  /**
   * Copies an item in the repository
   *
   * @param path            the path of the item to copy
   * @param destinationPath the destination path to copy to
   *
   * @return the copied item
   *
   * @throws RepositoryItemNotFoundException  - if an item was not found at
   *         specified location
   * @throws RepositoryItemExistsException    - if an item already exists at
   *         specified location
   * @throws RepositoryItemCopyException      - if coping the item is not allowed
   *
   */
  RepositoryItem copy(String path, String destinationPath)
      throws RepositoryItemNotFoundException, RepositoryItemExistsException,
      RepositoryItemCopyException;

  /**
   * Deletes a repository item
   *
   * @param path the path of the item to delete
   * @return a list of the paths of the deleted items
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   * @throws RepositoryItemDeleteException    - if deleting the item is not
   *         allowed
   *
   */
  List<String> delete(String path) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;

  /**
   * Deletes the specified file versions.
   *
   * @param path    the path of the item to delete
   * @param version the versions of the file that should be deleted
   * @return a list of VersionDeleteInfo objects for each of the versions
   *         requested
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   * @throws RepositoryItemDeleteException   - if deleting the versions is not
   *                                         allowed
   */
  List<VersionDeleteInfo> deleteVersions(
      String path,
      Set<String> version)
      throws RepositoryItemNotFoundException, RepositoryItemDeleteException;

  /**
   * Deletes the repository item specified by path without adding the item or its
   * associated files to the recycle bin.
   *
   * @param path Path of the item to delete.
   * @return a list of the paths of the deleted items
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   * @throws RepositoryItemDeleteException   - if deleting the item is not allowed
   */
  List<String> permanentlyDelete(String path)
      throws RepositoryItemNotFoundException, RepositoryItemDeleteException;

  /**
   * Enables versioning for a repository file and sets the file version limits for
   * minor and major versions.
   * 
   * @param path                  the path of the item to update
   * @param majorVersionsToRetain the number of major versions to retain
   * @param minorVersionsToRetain the number of minor versions to retain
   * @return repository file that was updated
   * @throws RepositoryItemNotFoundException   - if an item was not found at
   *                                           specified location
   * @throws RepositoryItemVersioningException - if the repository item does not
   *                                           support versioning
   */
  RepositoryFile enableVersioning(String path, String majorVersionsToRetain, String minorVersionsToRetain)
      throws RepositoryItemNotFoundException, RepositoryItemVersioningException;

  /**
   * Disables versioning for a repository file.
   * 
   * @param path          the path of the item to update
   * @param versionLabels the version labels
   * @return repository file that was updated
   * @throws RepositoryItemNotFoundException   - if an item was not found at
   *                                           specified location
   * @throws RepositoryItemVersioningException - if the repository item does not
   *                                           support versioning
   */
  RepositoryFile disableVersioning(String path, String versionLabels)
      throws RepositoryItemNotFoundException, RepositoryItemVersioningException;

  /**
   * Locks the file.
   *
   * @param path the path of the file to update
   * @return the repository file that was updated
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   * @throws RepositoryItemLockException     - if the repository file cannot be
   *                                         locked.
   */
  RepositoryFile lockFile(String path)
      throws RepositoryItemNotFoundException, RepositoryItemLockException;

  /**
   * Unlocks the file.
   *
   * @param path the path of the file to update
   * @return the repository file that was updated
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   * @throws RepositoryItemUnlockException   - if the repository file cannot be
   *                                         unlocked.
   */
  RepositoryFile unlockFile(String path)
      throws RepositoryItemNotFoundException, RepositoryItemUnlockException;

  /**
   * Checks if a folder or file exists
   *
   * @param path the item path to check.
   * @return true if the item exists, else it returns false.
   */
  boolean exists(String path);

  /**
   * Get an item from the repository
   *
   * @param path the path of the item to retrieve
   *
   * @return the retrieved item
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   */
  RepositoryItem getItem(String path) throws RepositoryItemNotFoundException;

  /**
   * Get a top level context from the repository
   *
   * @param name the name of the context to retrieve
   *
   * @return the retrieved context
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   */
  RepositoryContext getTopLevelContextByName(String name) throws RepositoryItemNotFoundException;

  /**
   * Get a list of top level contexts in the repository
   *
   * @return the list of retrieved contexts
   */
  List<RepositoryContext> getTopLevelContexts();

  /**
   * Retrieves the synchronization information for the repository file
   *
   * @param path the repository file path
   * @return the synchronization information for the repository file
   * 
   */
  SynchronizationInfo getSynchronizationInfo(String path);

  /**
   * Retrieves the synchronization information for the repository files
   *
   * @param paths           the repository file paths
   * @param includeChildren whether the results should also include all the
   *                        Synchronization information of the children of each
   *                        item
   * @return the synchronization information for the repository files
   *
   */
  List<SynchronizationInfo> getSynchronizationInfos(Set<String> paths, boolean includeChildren);

  /**
   * Get a context from the repository
   *
   * @param path the path of the context to retrieve
   *
   * @return the retrieved context
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   *
   */
  RepositoryContext getContext(String path) throws RepositoryItemNotFoundException;

  /**
   * Get a context from the repository
   *
   * @param id the id of the context to retrieve
   *
   * @return the retrieved context
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   *
   */
  RepositoryContext getContextById(String id) throws RepositoryItemNotFoundException;

  /**
   * Get the nearest parent membership context
   *
   * @param path the item's path under which to check for the
   *             parent membership context
   * @return the parent membership context
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   * @throws MembershipContextNotFoundException if a membership context was not found
   *         at specified location
   *
   */
  RepositoryContext getParentMembershipContext(String path) throws RepositoryItemNotFoundException,
      MembershipContextNotFoundException;

  /**
   * Get a folder from the repository
   *
   * @param path the path which points to the intended folder.
   * @return RepositoryFolder object from the repository.
   * @throws RepositoryItemNotFoundException the item was not found
   */
  RepositoryFolder getFolder(String path) throws RepositoryItemNotFoundException;

  /**
   * Get a file from the repository
   *
   * @param path the path of the file to retrieve
   *
   * @return the retrieved file
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   *
   */
  RepositoryFile getFile(String path) throws RepositoryItemNotFoundException;

  /**
   * Get all children of an item
   *
   * @param path the path of the item to retrieve the children of
   *
   * @return the retrieved items
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *         specified location
   *
   */
  List<RepositoryItem> getChildren(String path) throws RepositoryItemNotFoundException;

  /**
   * @param path            path of item to get the children of
   * @param includedFileExt file extensions to include in result. If empty or
   *                        null, all files will be considered
   * 
   * @return the retrieved items
   * @throws RepositoryItemNotFoundException: if item was not found at specified
   *                                          location
   */
  List<RepositoryItem> getChildrenByType(String path, String includedFileExt)
      throws RepositoryItemNotFoundException;

  /**
   * Get a specified version of a file
   *
   * @param path    the path of the file to retrieve
   * @param version the version of the file to retrieve or if empty the current
   *                version of the file
   *
   * @return the retrieved file
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   *
   */

  RepositoryFile getFileVersion(String path, String version) throws RepositoryItemNotFoundException;

  /**
   * Get a list of all versions of a file
   *
   * @param path the path of the file to retrieve
   *
   * @return the retrieved files
   *
   * @throws RepositoryItemNotFoundException   - if an item was not found at
   *                                           specified location
   * @throws RepositoryItemVersioningException - if the repository item does not
   *                                           support versioning
   *
   */
  List<RepositoryFile> getFileVersions(String path)
      throws RepositoryItemNotFoundException, RepositoryItemVersioningException;

  /**
   * Get a list of all versions' info of a file.<br>
   * The difference between this method and {@link #getFileVersions(String)} is
   * that this method does not return a {@link RepositoryFile} object, but only
   * the {@link RepositoryFileVersionInfo} object.
   * 
   * @param path
   *                 to the file
   * @return a list of {@link RepositoryFileVersionInfo}
   * @throws RepositoryItemNotFoundException
   * @throws RepositoryItemVersioningException
   */
  List<RepositoryFileVersionInfo> getFileVersionInfos(String path)
      throws RepositoryItemNotFoundException, RepositoryItemVersioningException;

  /**
   * Copies the repository file path to the <code>destinationPath</code>
   *
   * @param path            the repository file path
   * @param version         the version of the file to be copied
   * @param destinationPath the destination local file path
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   * @throws IOException                     - if an IO error occurred
   *
   */
  void downloadFile(String path, String version, String destinationPath)
      throws RepositoryItemNotFoundException, IOException;

  /**
   * Updates the contents of the file
   * 
   * <pre>The method returns the Repository file with its updated properties
   * example: if the labels were modified, the repository file object returned should contain the new labels.</pre>
   *
   * @param path                   the repository file path to update
   * @param checkinSpecification   the checkin specification
   * @param temporarySourcePath    the local source folder
   * @return the updated file
   *
   * @throws RepositoryItemNotFoundException   - if an item was not found at
   *                                           specified location
   * @throws RepositoryItemCheckoutException   - if the repository file is not
   *                                           checked out
   * @throws RepositoryItemVersioningException - if the repository item does not
   *                                           support versioning
   * @throws IOException                       - if an IO error occurred
   * 
   */
  RepositoryFile updateFileContents(
      String path,
      RepositoryCheckinSpecification checkinSpecification,
      String temporarySourcePath)
      throws RepositoryItemNotFoundException, RepositoryItemVersioningException,
      RepositoryItemCheckoutException, IOException;

  /**
   * Sets the state of a given repository item to either ACTIVE or INACTIVE. If
   * the given repository item is a container, the changes applied to all its
   * down stream items. List of changes are returned.
   *
   * @param path      the repository item path
   * @param state     the new state to set
   * @param comment   the comment to add to changed item when its state changes.
   * @param recursive Changes will be applied to down stream repository items.
   *
   * @return the list of affected items
   *
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   *
   */
  List<RepositoryStateChangeResult> setState(
      String path,
      RepositoryItem.State state,
      String comment,
      boolean recursive)
      throws RepositoryItemNotFoundException;

  /**
   * Checks out a repository file to the current user workspace.
   * 
   * @param path the path of the item to checkout
   * @return the repository file that was checked out
   * @throws RepositoryItemCheckoutException   if the item cannot be checked out
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   * 
   */
  RepositoryFile checkout(String path)
      throws RepositoryItemNotFoundException, RepositoryItemCheckoutException;

  /**
   * Undo checkout of a repository file.
   * 
   * @param path the path of the item to undo checkout
   * @return the repository file that had its checkout undone
   * @throws RepositoryItemNotFoundException     - if an item was not found at
   *                                             specified location
   * @throws RepositoryItemUndoCheckoutException raised when the checkout of a
   *                                             repository item cannot be
   *                                             undone
   */
  RepositoryFile undoCheckout(String path)
      throws RepositoryItemNotFoundException, RepositoryItemUndoCheckoutException;

  /**
   * Checks in the latest file version.
   * 
   * <pre>
   * The method returns the Repository file with its updated properties example:
   * if the labels were modified the repository file object returned should
   * contain the new labels.
   * </pre>
   * 
   * @param path                 the path repository item to check in
   * @param checkinSpecification the checkin specification
   * @return the repository file that was checked in
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   * @throws RepositoryItemCheckinException  raised on failure to update checked
   *                                         out file contents or set labels
   */
  RepositoryFile checkin(String path, RepositoryCheckinSpecification checkinSpecification)
      throws RepositoryItemNotFoundException, RepositoryItemCheckinException;

  /**
   * Copies the file to the current user workspace.
   * 
   * @param path the path of the item to copy
   * 
   * 
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   */
  void copyLatestFileVersionToWorkspace(String path) throws RepositoryItemNotFoundException;

  /**
   * Copies the file specified by version to the current user workspace.
   * 
   * @param path    the path of the item to copy
   * @param version the version label of the item to copy
   * 
   * @throws RepositoryItemNotFoundException - if an item was not found at
   *                                         specified location
   */
  void copySpecificFileVersionToWorkspace(String path, String version) throws RepositoryItemNotFoundException;

  /**
   * Get the checked out files search engine which can be used to calculate
   * total results count and cache the search results for further to get the
   * result set by using offset and limit.
   *
   * @param query the query object.
   * @return the search result details using results count,
   * and uuid of search result
   */
  SearchResultsInfo searchCheckedOutFiles(CheckedOutFilesQuery query);

  /**
   * Search for items in the repository given the specified query.
   *
   * @param query search query
   * @return the items that match the specified query
   *
   * @throws RepositorySearchException - for exceptions that occur while searching
   *                                   the repository
   */
  RepositorySearchResults search(SearchQuery query) throws RepositorySearchException;

  /**
   * Get the checked out files search paged list which can be used to get the
   * result set by using offset and limit.
   *
   * @param startIndex the offset
   * @param limit      the limit
   * @return the searched checked out files list
   *
   * @throws CheckedOutFilesSearchException If no search results is found in
   *                                        session with a given uuid
   */

  List<SynchronizationInfo> getCheckedOutFilesSearchResults(int startIndex, int limit)
      throws CheckedOutFilesSearchException;

  /** Clear the search results if any in the session. */
  void clearCheckedOutFilesSearchResults();

  /**
   * Returns page size limit for paginated requests. If page size is not defined
   * in the requests the value provided here will be used.
   * 
   * @return the value of page size limit.
   */
  int getPageSizeLimit();

}
