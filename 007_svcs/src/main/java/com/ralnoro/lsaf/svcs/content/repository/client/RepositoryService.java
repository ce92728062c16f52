package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.content.common.client.CheckinSpecification;
import com.ralnoro.lsaf.svcs.content.common.client.ContextCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.FolderCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.TopLevelContextCreateInfo;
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
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemVersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositorySearchException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryQuery;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Repository Service provides APIs related to browsing/manipulating file repository.  All paths are relative to
 * the top-level ALCS context.
 *
 */
public interface RepositoryService {

    /**
     * Create top-level context with provided id, name and description. 
     * 
     * @param path path of top-level context
     * @param description context description
     * @return created context
     * @throws RepositoryItemExistsException
     */      
    RepositoryContext createTopLevelContext(String path, String description) throws RepositoryItemExistsException;
    
	/**
	 * Creates top-level context using provided information
	 * 
	 * @param info create info
	 * @return {@link RepositoryItem} of created top-level context. 
	 * @throws RepositoryItemExistsException
	 */
	RepositoryContext createTopLevelContext(TopLevelContextCreateInfo info) throws RepositoryItemExistsException;
	
    /**
     * Create context with provided name and description in the provided parent. 
     * @param parent parent context
     * @param path path of new context (will replace the last part)
     * @param description context description
     * @return created context
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     */    
    RepositoryContext createContext(RepositoryContext parent, String path, String description) throws RepositoryItemNotFoundException, RepositoryItemExistsException;
    
    /**
     * Create context at path. Name of new context will be the last element of the path.
     * For example, if path = /EOU/Dept_A/Accounting and parent path is /EOU/Dept_A, a context with name 'Accounting'
     * will be created under /EOU/Dept_A. If path =/EOU/Dept_B and parent path is /EOU/Dept_B, a context with
     * name 'EOU' will be created under /EOU/Dept_B.
     * @param parentPath parent context path
     * @param path context's path
     * @return created context
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     */    
    RepositoryContext createContext(String parentPath, String path) throws RepositoryItemNotFoundException, RepositoryItemExistsException;
    
    /**
     * Create a sub-context using the provided information.  Name of new context will be the last element of the path.
     * 
     * @param createInfo creation information of the new sub-context
     * @return created context
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     */
    RepositoryContext createContext(ContextCreateInfo createInfo) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /**
     * Create folder with provided path in the provided parent. 
     * @param parent parent repository item
     * @param path path of new folder (will replace the last part)
     * @return created folder
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     */
    RepositoryFolder createFolder(RepositoryContainer parent, String path) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /**
     * Create folder with provided path.  Name of folder will be the last element of the path.  If intermediate
     * directories do not exist, they will be created as well.
     * 
     * @param path path of the folder
     * @return created folder
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     */
    RepositoryFolder createFolder(String path) throws RepositoryItemNotFoundException, RepositoryItemExistsException;  
   
    /**
     * Create a folder using the provided folder create information.
     * 
     * @param createInfo folder information
     * @return created folder
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     */
    RepositoryFolder createFolder(FolderCreateInfo createInfo) throws RepositoryItemNotFoundException, RepositoryItemExistsException;   
    
    /**
     * Update the provided repository item.  The item must exist and the path of the provided item
     * must not be changed.  Returns the updated object.
     * 
     * @param item item to update
     * @return updated item
     * @throws RepositoryItemNotFoundException
     */
    RepositoryItem update(RepositoryItem item) throws RepositoryItemNotFoundException;
    
    /**
     * Update the provided repository item and add a comment if versioning enabled. 
     * The item must exist and the path of the provided item
     * must not be changed.
     * @param item item to update
     * @param comment the comment
     * @return updated item
     * @throws RepositoryItemNotFoundException
     */ 
    RepositoryItem update(RepositoryItem item, String comment) throws RepositoryItemNotFoundException;    
    
    /**
     * Update the name of an existing item and return the updated item.  The item being renamed must exist, but the new
     * name must not.  The provided item path must refer to an existing item.
     * 
     * @param item item to update
     * @param newName new name of item
     * @return updated item
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     */    
    RepositoryItem updateAndRename(RepositoryItem item, String newName) throws RepositoryItemNotFoundException, RepositoryItemExistsException;         
    
    /**
     * Update the name of a repository item and return the updated item.  The item being renamed must exist, but the new
     * name must not.
     * 
     * @param path path of item to update
     * @param newName new name of item
     * @return updated item
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     */
    RepositoryItem rename(String path, String newName) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

    /**
     * Move repository item to the target path.  If there is an exists with the same name as the item being moved and overwrite flag is true
     *  - then it will be overwritten, otherwise 'prefix' will be added (which by default would be something like 'Copy (@)')
     * 
     * @param path path of source item
     * @param targetPath new location of source item
     * @param overwrite overwrite or prefix (if overwrite == false)
     * @return is move performed successfully (if false refer to errors)
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     * @throws RepositoryItemMoveException
     */
    RepositoryMoveResults move(String path, String targetPath, boolean overwrite) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemMoveException;
    
    /**
     * Copy repository item to the target path.  The prefix get's automatically assigned to items with same name (it shouldn't be allowed to have two repository items with the same name).
     * REstrictions exists for copying contexts. See {@link RepositoryItemCopyException}
     * 
     * @param path path of source item
     * @param targetPath new location of source item
     * @return is copy performed successfully (if false refer to errors)
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     * @throws RepositoryItemCopyException
     */
    RepositoryCopyResults copy(String path, String targetPath) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemCopyException;
    
    /**
     * Delete repository item.  The item will be soft-deleted, which means it will be flagged as 
     * deleted in the database.  Hard-deleting an item (where the item is flagged as deleted in
     * the repository file database, and the physical file is deleted) must be performed by the
     * permanentlyDeleteItem method.  In addition, storage quotas will be updated accordingly.
     * 
     * @param path path of repository item
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemDeleteException
     * 
     * @return list of the paths that were deleted. Will contain the specified path and, if a non-empty
     * folder was specified, the paths of all items deleted.
     *
     * @when containerWithChildren is specified to be deleted, contained User(DefaultAcl)Securables will NOT be touched
     * (ACLs on those will remain intact). DefaultAcls ARE always deleted from all elements.
     */
    List<String> deleteByPath(String path) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;
    
    /**
     * Delete repository item permanently.  In addition, storage quotas will be updated accordingly.
     * 
     * @param path path of repository item
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemDeleteException
     * 
     * @return list of the items that were deleted. Will contain the specified item and, if a non-empty
     * folder was specified, all items deleted.
     *
     * @when containerWithChildren is specified to be deleted, contained User(DefaultAcl)Securables will NOT be touched
     * (ACLs on those will remain intact). DefaultAcls ARE always deleted from all elements.
     */
    List<RepositoryItem> deletePermanentlyByPath(String path) throws RepositoryItemNotFoundException, RepositoryItemDeleteException; 
    
    /**
     * Restore a previously deleted repository item.  As part of the restore operation, the repository
     * item metadata from the database will be used to restore the file from disk in case it was
     * had been previously hard-deleted. In addition, storage quotas will be updated accordingly.
     *
     *
     * @param path path of repository item
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     * @throws RepositoryItemRestoreException
     * @return list of the paths that were restored. Will contain the specified path and, if a non-empty container
     * was specified, the paths of all items restored
     */
    List<String> restoreByPath(String path) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemRestoreException;    

    /**
     * Check if a repository item exists with the provided ID.  Note that if the item is deleted,
     * this method will acknowledge the item as deleted and return false.
     * 
     * @param path id of repository item
     * @return true or false
     */
    boolean existsById(String path);
    
    /**
     * Check existence of repository items specified in the list of ids. Find all the ids of items in the list that 
     * exist in ALCS. Will not return ids of remote (lsaf2ls and sas2lsaf) items or deleted items. Will return all the ids 
     * of non-deleted local items.
     * 
     * @param paths list of ids of repository items
     * @return existing ids
     */
    List<String> existsByIds(List<String> paths);
    
    /**
     * Check if an item with the provided name exists in the provided parent.
     * @param parent parent
     * @param name name to check existence for
     * @return true or false
     */
    boolean existsByName(RepositoryContainer parent, String name);
    
    /**
     * Check if a repository item exists with the provided path.  Note that if the item is deleted,
     * this method will acknowledge the item as deleted and return false.
     * 
     * @param path path of RepositoryItem
     * @return does exist
     */
    boolean existsByPath(String path);
    
    /**
     * Check if a specific version of a repository item exists with the provided path.
     * @param path path of RepositoryItem
     * @param version specific version
     * @return does the item/version exist
     */
    boolean existsByPathAndVersion(String path, String version);
 
    /**
     * Check existence of repository items specified in the list of paths. Find all the paths of items in the list that
     * (1) does exist in ALCS (non remote)
     * (2) not deleted 
     * 
     * @param paths list of paths of repository items
     * @return existing paths
     */
    Set<String> existsByPaths(Set<String> paths);    
    
    /**
     * Check if a repository item is checked out.  If the item does not exist, a
     * RepositoryPathNotFoundException will be thrown. 
     * 
     * @param path path of repository item
     * @return true or false
     * @throws RepositoryPathNotFoundException
     */
    boolean isCheckedOut(String path) throws RepositoryPathNotFoundException;
    
    /**
     * Check if a repository item is versioned.  If the item does not exist, a
     * RepositoryPathNotFoundException will be thrown.  
     * 
     * @param path path of repository item
     * @return true or false
     * @throws RepositoryPathNotFoundException
     */
    boolean isVersioned(String path) throws RepositoryPathNotFoundException;
        
    /**
     * Retrieve repository item by ID
     * 
     * @param path id of repository item
     * @return repository item
     * @throws RepositoryItemNotFoundException
     */
    RepositoryItem getById(String path) throws RepositoryItemNotFoundException;

    /**
     * Retrieve object by ID.  If the second parameter is true and the
     * repository item is deleted, then the deleted item will be returned.
     * Otherwise, a RepositoryItemNotFoundException will be thrown.
     * 
     * @param path id of repository item
     * @param includeDeleted true/false - should be included?
     * @return repository item
     * @throws RepositoryItemNotFoundException
     */
    RepositoryItem getById(String path, boolean includeDeleted) throws RepositoryItemNotFoundException;
    
    /**
     * Returns repository with specified name and contextId
     * 
     * @param parent parent suppose to be repository container
     * @param name of repository item, not the path
     * @throws RepositoryItemNotFoundException
     */
    RepositoryItem getByName(RepositoryContainer parent, String name) throws RepositoryItemNotFoundException;    
    
    /**
     * Retrieve repository item by path
     * 
     * @param path path of repository item
     * @return repository item
     * @throws RepositoryPathNotFoundException
     */
    RepositoryItem getByPath(String path) throws RepositoryPathNotFoundException;
    
    /**
     * Same as above, except it allows included of deleted items.
     * Note that an item thrown can be of any type (folder, file, etc).
     * 
     * @param path path of repository item
     * @param includeDeleted true/false
     * @return repository item
     * @throws RepositoryPathNotFoundException
     */
    RepositoryItem getByPath(String path, boolean includeDeleted) throws RepositoryPathNotFoundException;    
    
    /**
     * Retrieve items by their paths
     * 
     * @param paths set of paths of repository items
     * @return items list
     */
    Set<RepositoryItem> getByPaths(Set<String> paths);      
            
    /**
     * Retrieve value at path.  If no item exists at the specified path, a RepositoryItemNotFoundException will be thrown.
     * 
     * @param path path of folder
     * @return Folder object
     * @throws RepositoryItemNotFoundException if folder does not exist.
     */
    RepositoryFolder getFolderByPath(String path) throws RepositoryItemNotFoundException;
    
    /**
     * Retrieve value at path.  If no item exists at the specified path, a RepositoryItemNotFoundException will be thrown.
     * 
     * @param path path of file
     * @return File object
     * @throws RepositoryItemNotFoundException if file does not exist.
     */    
    RepositoryFile getFileByPath(String path) throws RepositoryItemNotFoundException;

    /**
     * Retrieve value at path of deleted item.  If no item exists at the specified path, a RepositoryItemNotFoundException will be thrown.
     * 
     * @param path path of deleted repository item
     * @return RepositoryItem object
     * @throws RepositoryItemNotFoundException if RepositoryItem does not exist.
     */
    RepositoryItem getByDeletedPath(String path) throws RepositoryItemNotFoundException;
    
    /**
     * Retrieve context by ID
     * 
     * @param path id of repository item
     * @return repository context
     * @throws RepositoryItemNotFoundException
     */
    RepositoryContext getContextById(String path) throws RepositoryItemNotFoundException;

    /**
     * Retrieve context by path, which is same with ID of course. path supposed to be fully qualified.
     * 
     * @param path path of repository item
     * @return repository context
     * @throws RepositoryItemNotFoundException
     */    
    RepositoryContext getContextByPath(String path) throws RepositoryItemNotFoundException;
    
    /**
     * Returns context with specified name and contextId
     * 
     * @param parent parent suppose to be repository context
     * @param name of repository item, not the path
     * @throws RepositoryItemNotFoundException
     */
    RepositoryContext getContextByName(RepositoryContainer parent, String name) throws RepositoryItemNotFoundException;    
    
    /**
     * This does the same if getContextByName(null, name) but throws {@link MultipleRepositoryItemsFoundException} in case
     * there more than one item
     * @param name of repository item, not the path
     * @return repository item, {@link RepositoryContext} in this case
     * @throws RepositoryItemNotFoundException
     */
    RepositoryContext getTopLevelContextByName(String name) throws RepositoryItemNotFoundException;
    
    /**
     * Return parent context by id of repository item.
     * @param id id of repository item
     * @return parent repository context
     * @throws RepositoryItemNotFoundException
     */
    RepositoryContext getParentContextById(String id) throws RepositoryItemNotFoundException;
    
    /**
     * Return the children (folders, files and contexts) of an item.
     * 
     * @param path path of repository item
     * @return list of children of repository item
     * @throws RepositoryItemNotFoundException
     */ 
    List<RepositoryItem> getChildren(String path) throws RepositoryItemNotFoundException;
    
    /**
     * Return the children (folders, files and contexts) of an item.  
     * If the second parameter is true, then returned list will include 
     * any deleted children.  Otherwise, only children that are not 
     * deleted will be returned.
     * 
     * @param path path of repository item
     * @param includeDeleted true/false
     * @return list of children of repository item
     * @throws RepositoryItemNotFoundException
     */
    List<RepositoryItem> getChildren(String path, boolean includeDeleted) throws RepositoryItemNotFoundException;
    
    /**
     * Return list of children which are exactly <u>same</u> object to specified one. Note that
     * this is an exact match only (i.e root subclass /RepositoryFile for instance will not return RepositoryFolder)
     * @param path path of repository item
     * @param className class name of repository item
     * @param deleted shows if return deleted or not deleted items
     * @return list of children
     */
    List<RepositoryItem> getChildrenByType(String path, String className, boolean deleted)throws RepositoryItemNotFoundException;
    
    /**
     * Get file  children of a given node. Only children that are not 
     * deleted will be returned.
     * 
     * @param path path of repository item
     * @param includeDeleted true/false
     * @return list of children of type RepositoryFile 
     * @throws RepositoryItemNotFoundException
     */    
    List<RepositoryFile> getFileChildren(String path, boolean includeDeleted) throws RepositoryItemNotFoundException;
    
    /**
     * Get file  children of a given node. Only children that are not 
     * deleted and that extends RepositoryContainer will be returned.
     * Use this method when you want to get list of folders + contexts(ALCS or remote).
     * 
     * @param path path of repository item
     * @param includeDeleted true/false
     * @return list of children of type RepositoryContainer 
     * @throws RepositoryItemNotFoundException
     */     
    List<RepositoryContainer> getContainerChildren(String path, boolean includeDeleted) throws RepositoryItemNotFoundException;
    
    /**
     * Return list of top-level contexts
     * @return list of top-level contexts
     */
    List<RepositoryContext> getTopLevelContexts();
    
    /**
     * Enables versioning on a given file.  If the file is already versioned, then 
     * the file will be returned without changes.  If the specified item does not exist, a 
     * RepositoryItemException will be thrown.  If the specified column does not exist, a
     * RepositoryItemVersionException will be thrown.
     * 
     * @param path path of repository item
     * @return repository item/file  
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemVersionException
     */		
	RepositoryFile enableVersioning(String path) throws RepositoryItemNotFoundException, RepositoryItemVersionException;

    /**
     * Enables versioning on a given file with a comment. If the file is already versioned, then 
     * the file will be returned without changes.  If the specified file does not exist, a 
     * RepositoryItemException will be thrown.  If the specified column does not exist, a
     * RepositoryItemVersionException will be thrown.
     * 
     * @param path path of repository item
     * @param comment the comment
     * @return repository item/file  
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemVersionException
     */		
	RepositoryFile enableVersioning(String path, String comment) throws RepositoryItemNotFoundException, RepositoryItemVersionException;	
	
    /**
     * Enables versioning on a given file with a comment and initial version label. If the file is already versioned, then 
     * the file will be returned without changes.  If the specified file does not exist, a 
     * RepositoryItemException will be thrown.  If the specified column does not exist, a
     * RepositoryItemVersionException will be thrown.
     * 
     * @param path path of repository item
     * @param comment the comment
     * @param version the version label
     * @return repository item/file  
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemVersionException
     */		
	RepositoryFile enableVersioning(String path, String comment, String version) throws RepositoryItemNotFoundException, RepositoryItemVersionException;
	
	/**
     * Disables versioning on a given file.  If the file is not versioned, then 
     * the file will be returned without changes.
     * 
     * If the specified item does not exist, a RepositoryItemNotFoundException will be thrown. 
     * 
     * @param path path of repository item
     * @return repository item/file  
     * @throws RepositoryItemNotFoundException
     */		
	RepositoryFile disableVersioning(String path) throws RepositoryItemNotFoundException;
	
	/**
     * Disables versioning on a given file with a comment.  If the file is not versioned, then 
     * the file will be returned without changes.
     * 
     * If the specified item does not exist, a RepositoryItemNotFoundException will be thrown. 
     * 
     * @param path path of repository item
     * @param comment the comment
     * @return repository item/file  
     * @throws RepositoryItemNotFoundException
     */			
	RepositoryFile disableVersioning(String path, String comment) throws RepositoryItemNotFoundException;
	
    /**
     * Checkout the provided file by path.  If the file is not versioned, a VersionException
     * will be thrown.  If the file is deleted or has an existing checkout, a CheckoutException
     * will be thrown.
     * 
     * @param path path of repository item
     * @return repository item/file
     * @throws RepositoryItemNotFoundException
     * @throws CheckoutException
     */
    RepositoryFile checkout(String path) throws RepositoryItemNotFoundException, CheckoutException;
    
    /**
     * Checkout the provided file by path in place.  If the file is not versioned, a VersionException
     * will be thrown.  If the file is deleted or has an existing checkout, a CheckoutException
     * will be thrown.  A copy of the file will be placed in the checked out location, the checked 
     * in file will be erased.  This allows for large documents to be updated with much less impact
     * on the performance of the system.
     * 
     * @param path path of repository item
     * @return repository item/file
     * @throws RepositoryItemNotFoundException
     * @throws CheckoutException
     */    
    RepositoryFile checkoutInPlace(String path) throws RepositoryItemNotFoundException, CheckoutException;
    
    /**
     * Undo an existing checkout of a file by its path.  If the file is not checked out, an UndoCheckoutException
     * will be thrown.
     * 
     * @param path path of repository item
     * @throws RepositoryItemNotFoundException
     * @throws UndoCheckoutException
     */
    void undoCheckout(String path) throws RepositoryItemNotFoundException, UndoCheckoutException;
    
    /**
     * Undo an existing checkout of a file by its path that was done via checkoutInPlace.  If the 
     * file is not checked out, an UndoCheckoutException will be thrown.  Note that the checked out
     * file does not need to have been done "in place" in order to undo the checkout.  However,
     * if the checkout is NOT done in place, it is likely that the file will have been lost because
     * it will have been removed from the checked in area.
     * 
     * @param path path of repository item
     * @throws RepositoryItemNotFoundException
     * @throws UndoCheckoutException
     */
    void undoCheckoutInPlace(String path) throws RepositoryItemNotFoundException, UndoCheckoutException;    
    
    /**
     * Check in the file as a new version.  If the file 
     * is not checked out, a CheckinException will be thrown.  If versioning limits
     * are set that require the purging of old versions, this will be done as part
     * of the check-in.
     * 
     * @param path path of checked-out repository item
     * @param specification check-in specification
     * @return repository item/file 
     * @throws RepositoryItemNotFoundException
     * @throws CheckinException
     * @throws RepositoryItemVersionException
     */
    RepositoryFile checkin(String path, CheckinSpecification specification) throws RepositoryItemNotFoundException, CheckinException, RepositoryItemVersionException;

    /**
     * Get the file contents of the provided file by provided version.  If provided version
     * does not resolve to archived version of file, will return null.  
     * 
     * @param path path of repository item
     * @param version  the version to retrieve
     * @return file representing the content of the requested version
     * @throws RepositoryItemNotFoundException
     */
    RepositoryFile getVersion(String path, String version) throws RepositoryItemNotFoundException;

	/**
     * Get the file contents of the provided file by provided version.  If provided version
     * does not resolve to archived version of file, will return null.  
     * 
     * @param id id of repository item
     * @param version the version to retrieve
     * @return file representing the content of the requested version
     * @throws RepositoryItemNotFoundException
     */	
	RepositoryFile getVersionById(String id, String version) throws RepositoryItemNotFoundException;
    
    /**
     * Return list of the file versions of file with provided path. If there
     * is no version history for the file, the list will only contain one item
     * representing the current version of the file.  The current version of the
     * file is always the last item in the list.  The file contents of the returned
     * value are set accordingly.
     * 
     * @param path path of repository item
     * @return list of repository items/files
     * @throws RepositoryItemNotFoundException
     */
    List<RepositoryFile> getVersions(String path) throws RepositoryItemNotFoundException;

    /**
     * Return list of the version information of file with provided path. If there
     * is no version history for the file, the list will only contain one item
     * representing the current version of the file.  The current version of the
     * file is always the last item in the list.
     * 
     * @param path path of repository item
     * @return list of version information of files
     * @throws RepositoryItemNotFoundException
     */
    List<VersionInfo> getVersionInfos(String path) throws RepositoryItemNotFoundException;
    
    /**
     * Return list of the version information of file with provided ID. If there
     * is no version history for the file, the list will only contain one item
     * representing the current version of the file.  The current version of the
     * file is always the last item in the list.
     * 
     * @param id id of repository item
     * @return list of version information of files
     * @throws RepositoryItemNotFoundException
     */
    List<VersionInfo>  getVersionInfosById(String id) throws RepositoryItemNotFoundException;
    
    /**
     * Delete the specified versions of a repository item by its path.  
     * Deleting the last version of an item is not allowed.
     * 
     * @param path   path of repository item
     * @param versions versions to delete
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemDeleteException if version deletion cannot be performed
     * @return the result of the deletion
     */ 
    List<VersionDeleteInfo> deleteVersions(String path, Set<String> versions) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;
    
	/**
     * Delete the specified versions of a repository item by its id.  
     * Deleting the last version of an item is not allowed.
     * 
     * @param id   id of repository item
     * @param versions versions to delete
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemDeleteException if version deletion cannot be performed
     * @return the result of the deletion
     */ 
	List<VersionDeleteInfo> deleteVersionsById(String id, Set<String> versions) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;
    
    /**
     * Get the version info for the file with the provided path.  If the file
     * is not versioned, returns null.
     * 
     * @param path path of repository item
     * @return version info for file
     * @throws RepositoryItemNotFoundException
     */
    VersionInfo getVersionInfo(String path) throws RepositoryItemNotFoundException;
	
	/**
     * Search repository files / contexts / folders using AlcsQuery 
     * @param query AlcsQuery possible to use to perform search 
     * @param includeSubclasses include subclasses or not
     * @return repository search results item
     * @throws RepositorySearchException
     */
	RepositorySearchResults search(RepositoryQuery query, boolean includeSubclasses) throws RepositorySearchException;
	
    /**
     * Search repository files by path.
     * 
     * @param path path of repository item
     * @return repository search results
     * @throws RepositorySearchException
     */
    RepositorySearchResults searchFilesByPath(String path) throws RepositorySearchException;

    /**
     * Search repository items in a new transaction.
     */
    RepositorySearchResults searchInNewTransaction(RepositoryQuery repoQuery, boolean includeDeleted) throws RepositorySearchException;

    /**
     * Search deleted repository items.
     */
    RepositorySearchResults searchDeleted(RepositoryQuery query, boolean includeDeleted) throws RepositorySearchException;
    
    /**
     * Lock repository item by path
     * 
     * @param path path of repository item
     * @return repository item or exception
     * @throws RepositoryItemNotFoundException, RepositoryItemLockException
     */
	RepositoryFile lock(String path) throws RepositoryItemNotFoundException, RepositoryItemLockException;
	
    /**
     * Unlock repository item by path
     * 
     * @param path path of repository item
     * @return repository item
     * @throws RepositoryItemNotFoundException, RepositoryItemUnlockException
     */	
	RepositoryFile unlock(String path) throws RepositoryItemNotFoundException, RepositoryItemUnlockException;
	
    /**
     * Change state of the repository item specified in the path.  
     * 
     * @param path path of repository item
     * @param state state
     * @param comment comment to be added to each of items
     * @param recursive true - state will be applied to children, false - only to specified items
     * @return list of RepositoryStateChangeResult, contains list of changed items and updated objects
     * @throws RepositoryItemNotFoundException
     */	
	List<RepositoryStateChangeResult> setState(String path, RepositoryItem.State state, String comment, boolean recursive) throws RepositoryItemNotFoundException;	
    
    /**
     * Create file with provided name in provided parent. Creating file will contains
     * provided string as content of the file.
     * 
     * @param parent parent repository item
     * @param name name of new file
     * @param content content of new file
     * @return the created file
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     * @throws RepositoryItemVersionException
     */
	RepositoryFile createFileWithString(RepositoryContainer parent, String name, String content) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemVersionException;

    /**
     * Creates file with provided path. Creating file will contains
     * provided string as content of the file. If provided path contains parent
     * folders they will be created as part of the creation.
     * 
     * @param path path of new file
     * @param content content of new file
     * @return the created file
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     * @throws RepositoryItemVersionException
     */  	
	RepositoryFile createFileWithString(String path, String content) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemVersionException;
		
	/**
     * Creates file with provided path. Creating file will contains
     * provided string as content of the file. If provided path contains parent
     * folders they will be created as part of the creation.
     * 
     * @param createInfo creation information
     * @param content content of new file
     * @return the created file
     * @throws RepositoryItemNotFoundException
     * @throws RepositoryItemExistsException
     * @throws RepositoryItemVersionException
     */  	
	RepositoryFile createFileWithString(FileCreateInfo createInfo, String content) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemVersionException;			

	/**
     * Set the contents of a file to the string provided.  If the file isn't checked out,
     * or lock will throw an exception.
     * 
     * The implementation will place the contents of the string in a temporary file,
     * then add that file as the contents of the repository file.  Providing a null or
     * empty string will set the contents to be an empty file.	
     * 
     * @param path path of repository item
     * @param string to add to repository file
     * @throws RepositoryItemNotFoundException
     * @throws IOException 
     * @throws NotCheckedoutException
     */
	void setContentsWithString(String path, String string) throws RepositoryItemNotFoundException, IOException, NotCheckedoutException;	
	
	/**
     * Retrieve the contents of a file as a string.
     * 
     * @param path path of repository item
     * @return string contained in file
     * @throws RepositoryItemNotFoundException
     * @throws IOException 
     */
	String getContentsAsString(String path) throws RepositoryItemNotFoundException, IOException;	
	

	/**
     * Retrieve the contents by version of a file as a string.
     * 
     * @param path path of repository item
     * @param version specific version
     * @return string contained in file of desired version
     * @throws RepositoryItemNotFoundException
     * @throws IOException 
     */	
	String getContentsAsStringByVersion(String path, String version) throws RepositoryItemNotFoundException, IOException;

	/**
	 * Get checkoutable files on the specified path(s). Will return a list of non-deleted
	 * files (C/RU/RO/MG/RUD/MGD) that can be checked out.
	 * 
	 * @param paths list of repository item paths
	 * @param recursive should be done recursive scan from the specified path or not
	 * @return files that can be checked out
	 * @throws RepositoryItemNotFoundException
	 */
	Set<RepositoryFile> getCheckoutableFiles(Set<String> paths, boolean recursive) throws RepositoryItemNotFoundException;
	
    /**
     * Return the children (folders, files and contexts) types of an item.
     * @param path path of repository item
     * @param includeDeleted true will calculate result including deleted child
     * @return the repository item child types 
     * @throws RepositoryItemNotFoundException
     */ 
	public Map<String, Integer> getChildTypeCounts(String path,	boolean includeDeleted) throws RepositoryItemNotFoundException;
	
    /**
     * Return the children (folders, files and contexts) types of an item.
     * @param path path of repository item
     * @return the repository item deleted child types 
     * @throws RepositoryItemNotFoundException
     */ 
	public Map<String, Integer> getDeletedChildTypeCounts(String path)	throws RepositoryItemNotFoundException;	

	/**
	 * Get files on the specified path(s). Will return a list of non-deleted
	 * files (C/RU/RO/MG/RUD/MGD) that can be checked out. Locked files will be returned.
	 * 
	 * @param paths list of repository item paths
	 * @param recursive should be done recursive scan from the specified path or not
	 * @return files that can be checked out
	 * @throws RepositoryItemNotFoundException
	 */
	Set<RepositoryFile> getFiles(Set<String> paths, boolean recursive)	throws RepositoryItemNotFoundException;
	
	/**
	 * Get unversioned files on the specified path(s). Will return a list of non-deleted
	 * files (C/RU/RO/MG/RUD/MGD).
	 * 
	 * @param paths list of repository item paths
	 * @param recursive should be done recursive scan from the specified path or not
	 * @return unversioned files
	 * @throws RepositoryItemNotFoundException
	 */
	Set<RepositoryFile> getUnversionedFiles(Set<String> paths, boolean recursive)
			throws RepositoryItemNotFoundException;

	/**
	 * Get versioned files on the specified path(s) in accordance with provided limit filter. Will return a list of non-deleted
	 * files (C/RU/RO/MG/RUD/MGD) that can be checked out. Locked files will not be returned.
	 * 
	 * @param paths list of repository item paths
	 * @param recursive should be done recursive scan from the specified path or not
	 * @param maxVersionsToExclude don't consider files with versions more than this number 
	 * @return files that can be checked out
	 * @throws RepositoryItemNotFoundException
	 */
	Set<RepositoryFile> getVersionedFiles(Set<String> paths, boolean recursive, Integer maxVersionsToExclude)
			throws RepositoryItemNotFoundException;

}
