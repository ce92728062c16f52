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
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemUpdateException;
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
 * Repository operations addressed by path, id or parent container. Lookups mostly declare a
 * not-found exception, while the exists methods, getByPaths and getTopLevelContexts declare no
 * checked exception at all.
 */
public interface RepositoryService {

	// --- Create

	/**
	 * Creates a new top level context.
	 * 
	 * @param contextName
	 *            The name of the new top level context to be created.
	 * @param description
	 *            The description for the new top level context to be created.
	 * @return The new context that has been created.
	 * @throws RepositoryItemExistsException
	 *             if a top level context with the same name already exists.
	 */
	RepositoryContext createTopLevelContext(String contextName, String description) throws RepositoryItemExistsException;

	/**
	 * Takes the name and description from a create-info object instead of separate arguments, and
	 * declares the same exists exception as the two-string form.
	 */
	RepositoryContext createTopLevelContext(TopLevelContextCreateInfo contextInfo) throws RepositoryItemExistsException;

	/**
	 * Creates a new context.
	 * 
	 * @param context
	 *            The new context will be created inside this context.
	 * @param contextName
	 *            The name of the new context to be created.
	 * @param description
	 *            The description for the new context to be created.
	 * @return The new context that has been created.
	 * @throws RepositoryItemNotFoundException
	 *             if the container in which the context should be created does not exist.
	 * @throws RepositoryItemExistsException
	 *             if a context with the same name already exists inside the container.
	 */
	RepositoryContext createContext(RepositoryContext context, String contextName, String description) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

	/**
	 * Creates a new context.
	 * 
	 * @param parentContextPath The new context will be created inside this context path.
	 * @param contextName
	 *            The name of the new context to be created.
	 * @return The new context that has been created.
	 * @throws RepositoryItemNotFoundException
	 *             if the container in which the context should be created does not exist.
	 * @throws RepositoryItemExistsException
	 *             if a context with the same name already exists inside the container.
	 */
	RepositoryContext createContext(String parentContextPath, String contextName) throws RepositoryItemNotFoundException, RepositoryItemExistsException;
	
	/**
	 * Creates a new context.
	 * 
	 * @param contextInfo
	 *            The create info for the context to be created.
	 * @return The new context that has been created.
	 * @throws RepositoryItemNotFoundException
	 *             if the container in which the context should be created does not exist.
	 * @throws RepositoryItemExistsException
	 *             if a context with the same name already exists inside the container.
	 */
	RepositoryContext createContext(ContextCreateInfo contextInfo) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

	/**
	 * Creates a new folder.
	 * 
	 * @param container
	 *            The new folder will be created inside this container.
	 * @param folderName
	 *            The name of the new folder to be created.
	 * @return The new folder that has been created.
	 * @throws RepositoryItemNotFoundException
	 *             if the container in which the folder should be created does not exist.
	 * @throws RepositoryItemExistsException
	 *             if a folder with the same name already exists inside the container.
	 */
	RepositoryFolder createFolder(RepositoryContainer container, String folderName) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

	/**
	 * Takes a single folder path instead of a container plus a name, and declares the same
	 * not-found and exists exceptions.
	 */
	RepositoryFolder createFolder(String folderPath) throws RepositoryItemNotFoundException, RepositoryItemExistsException;
	
	RepositoryFolder createFolder(FolderCreateInfo folderInfo) throws RepositoryItemNotFoundException, RepositoryItemExistsException;
	
	/**
	 * Returns RepositorySharedFolder, which extends RepositoryFolder, so the result can also be
	 * used wherever a folder is expected.
	 */
	RepositorySharedFolder  createSharedFolder(RepositoryContainer container, String folderName) throws RepositoryItemNotFoundException, RepositoryItemExistsException;
	
	RepositorySharedFolder createSharedFolder(String folderPath) throws RepositoryItemNotFoundException, RepositoryItemExistsException;
	
	RepositorySharedFolder createSharedFolder(FolderCreateInfo folderInfo) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

	// --- Update

	/**
	 * Updates a repository object.
	 * 
	 * @param itemToUpdate
	 *            The item to update. This item must have an id.
	 * @return The updated item.
	 * @throws RepositoryItemNotFoundException
	 *             if the item to update does not exist.
	 */
	RepositoryItem update(RepositoryItem itemToUpdate) throws RepositoryItemNotFoundException, RepositoryItemUpdateException;

	/**
	 * Updates a repository object.
	 * 
	 * @param itemToUpdate
	 *            The item to update. This item must have an id.
	 * @param newDescription
	 *            The new description.
	 * @return The updated item.
	 * @throws RepositoryItemNotFoundException
	 *             if the item to update does not exist.
	 */
	RepositoryItem update(RepositoryItem itemToUpdate, String newDescription) throws RepositoryItemNotFoundException, RepositoryItemUpdateException;

	/**
	 * Unlike update, this also declares RepositoryItemExistsException, raised for the new name.
	 */
	RepositoryItem updateAndRename(RepositoryItem itemToUpdate, String newName) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemUpdateException;

	RepositoryItem rename(String itemPath, String newName) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

	// --- Move

	/**
	 * Move an item to a new location path.
	 * 
	 * @param sourcePath
	 *            The path of the item to move.
	 * @param destinationPath
	 *            The new location path of the item to move.
	 * @param overwrite
	 *            If true, and if an item exists at the destination path, it will be permanently deleted and replaced with the item to move. If false, an
	 *            <code>RepositoryItemExistsException</code> will be thrown if an item exists at the destination path.
	 */
	RepositoryMoveResults move(String sourcePath, String destinationPath, boolean overwrite) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemMoveException;

	// --- Copy
	RepositoryCopyResults copy(String sourcePath, String destinationPath) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemCopyException;

	// --- Delete
	
	/**
	 * Delete an item. This action stores the item in the recycle bin for possible restoration at a later point in time.
	 * 
	 * @param itemPath
	 *            The path of the item to delete.
	 * @throws RepositoryItemNotFoundException
	 *             if the item to delete does not exist.
	 */
	List<String> deleteByPath(String itemPath) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;

	/**
	 * Delete an item.
	 * 
	 * @param itemPath
	 *            The path of the item to delete.
	 * @throws RepositoryItemNotFoundException
	 *             if the item does not exist.
	 */
	List<RepositoryItem> deletePermanentlyByPath(String itemPath) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;

	/**
	 * Attempt to restore an item at a given path.
	 * 
	 * @param restorePath
	 *            The path of the item that should be restored.
	 * @return All successfully restored objects.
	 * @throws RepositoryItemNotFoundException
	 *             if nothing exists at the given path.
	 * @throws RepositoryItemExistsException
	 *             if an item with the same path already exists in current context.
	 */
	List<String> restoreByPath(String restorePath) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemRestoreException;

	// --- Exists
	boolean existsById(String id);

	/**
	 * Answers with a boolean and declares no exception, so a missing id gives no error to catch.
	 */
	boolean existsByIdAndVersion(String id, String version);

	/**
	 * Takes a List, so the same id may be passed more than once. It answers with a list of ids
	 * rather than a boolean.
	 */
	List<String> existsByIds(List<String> id);

	boolean existsByName(RepositoryContainer container, String name);

	boolean existsByPath(String path);

	boolean existsByPathAndVersion(String path, String version);

	/**
	 * Takes a Set, so duplicate paths collapse before the call.
	 */
	Set<String> existsByPaths(Set<String> paths);

	// --- Locked
	boolean isCheckedOut(String path) throws RepositoryItemNotFoundException;

	/**
	 * A missing path throws here instead of returning false, unlike existsByPath.
	 */
	boolean isVersioned(String path) throws RepositoryItemNotFoundException;

	// --- Get
	RepositoryItem getById(String id) throws RepositoryItemNotFoundException;

	RepositoryItem getById(String id, boolean loadChildren) throws RepositoryItemNotFoundException;
	
	RepositoryItem getByName(RepositoryContainer parent, String name) throws RepositoryItemNotFoundException;

	/**
	 * Declares RepositoryPathNotFoundException, where the other getters declare
	 * RepositoryItemNotFoundException. A handler written for those catches it only if this type
	 * extends RepositoryItemNotFoundException.
	 */
	RepositoryItem getByPath(String path) throws RepositoryPathNotFoundException;
	
	RepositoryItem getByPath(String path, boolean loadChildren) throws RepositoryPathNotFoundException;

	/**
	 * Declares no checked exception, unlike the single-path getByPath.
	 */
	Set<RepositoryItem> getByPaths(Set<String> paths);

	RepositoryFolder getFolderByPath(String path) throws RepositoryItemNotFoundException;

	RepositoryFile getFileByPath(String path) throws RepositoryItemNotFoundException;

	RepositoryItem getByDeletedPath(String path) throws RepositoryItemNotFoundException;

	RepositoryContext getContextById(String id) throws RepositoryItemNotFoundException;

	RepositoryContext getContextByPath(String path) throws RepositoryItemNotFoundException;
	
	RepositoryContext getContextByName(RepositoryContainer parent, String name) throws RepositoryItemNotFoundException;

	RepositoryContext getTopLevelContextByName(String name) throws RepositoryItemNotFoundException;

	RepositoryContext getParentContextById(String id) throws RepositoryItemNotFoundException;

	List<RepositoryItem> getChildren(String path) throws RepositoryItemNotFoundException;
	
	List<RepositoryItem> getChildren(String path, boolean includeHidden) throws RepositoryItemNotFoundException;

	List<RepositoryItem> getChildrenByType(String path, String filterType, boolean filterTypeStrict) throws RepositoryItemNotFoundException;

	List<RepositoryFile> getFileChildren(String path, boolean recursive) throws RepositoryItemNotFoundException;

	List<RepositoryContainer> getContainerChildren(String path, boolean recursive) throws RepositoryItemNotFoundException;

	List<RepositoryContext> getTopLevelContexts();

	// --- Versions
	RepositoryFile enableVersioning(String filePath) throws RepositoryItemNotFoundException, RepositoryItemVersionException;

	RepositoryFile enableVersioning(String filePath, String finalVersionComment) throws RepositoryItemNotFoundException, RepositoryItemVersionException;
	
	/**
	 * Overload with an explicit version argument. A further overload that adds a merge flag is
	 * declared at the end of the interface.
	 */
	RepositoryFile enableVersioning(String filePath, String version, String finalVersionComment) throws RepositoryItemNotFoundException, RepositoryItemVersionException;

	RepositoryFile disableVersioning(String filePath) throws RepositoryItemNotFoundException;

	RepositoryFile disableVersioning(String filePath, String finalVersionComment) throws RepositoryItemNotFoundException;

	RepositoryFile checkout(String filePath) throws RepositoryItemNotFoundException, CheckoutException;

	RepositoryFile checkoutInPlace(String filePath) throws RepositoryItemNotFoundException, CheckoutException;

	void undoCheckout(String filePath) throws RepositoryItemNotFoundException, UndoCheckoutException;

	void undoCheckoutInPlace(String filePath) throws RepositoryItemNotFoundException, UndoCheckoutException;

	/**
	 * Besides CheckinException, check-in also declares RepositoryItemVersionException.
	 */
	RepositoryFile checkin(String filePath, CheckinSpecification checkinSpecification) throws RepositoryItemNotFoundException, CheckinException, RepositoryItemVersionException;

	RepositoryFile checkin(String filePath, CheckinSpecification checkinSpecification, String version, String finalVersionComment) throws RepositoryItemNotFoundException, CheckinException, RepositoryItemVersionException;

	RepositoryFile getVersion(String filePath, String version) throws RepositoryItemNotFoundException;

	RepositoryFile getVersionById(String id, String version) throws RepositoryItemNotFoundException;

	List<RepositoryFile> getVersions(String filePath) throws RepositoryItemNotFoundException;

	List<VersionInfo> getVersionInfos(String filePath) throws RepositoryItemNotFoundException;

	List<VersionInfo> getVersionInfosById(String id) throws RepositoryItemNotFoundException;

	/**
	 * Versions are passed as a Set, so a repeated version label is sent only once.
	 */
	List<VersionDeleteInfo> deleteVersions(String filePath, Set<String> versionsToDelete) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;

	List<VersionDeleteInfo> deleteVersionsById(String id, Set<String> versionsToDelete) throws RepositoryItemNotFoundException, RepositoryItemDeleteException;

	VersionInfo getVersionInfo(String filePath) throws RepositoryItemNotFoundException;

	// --- Search
	RepositorySearchResults search(RepositoryQuery query, boolean refresh) throws RepositorySearchException;
	
	RepositorySearchResults searchFilesByPath(String filePath) throws RepositorySearchException;
	
	RepositorySearchResults searchInNewTransaction(RepositoryQuery query, boolean refresh) throws RepositorySearchException;

	RepositorySearchResults searchDeleted(RepositoryQuery query, boolean refresh) throws RepositorySearchException;
	
	// --- Lock/Unlock
	RepositoryFile lock(String path) throws RepositoryItemNotFoundException, RepositoryItemLockException;
	
	RepositoryFile unlock(String path) throws RepositoryItemNotFoundException, RepositoryItemUnlockException;
	
	/** 
	 * Sets the state of an item.
	 */
	List<RepositoryStateChangeResult> setState(String path, RepositoryItem.State state, String comment, boolean recursive) throws RepositoryItemNotFoundException;

	// --- Contents
	RepositoryFile createFileWithString(RepositoryContainer parent, String name, String content) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemVersionException;
	
	RepositoryFile createFileWithString(String path, String content) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemVersionException;

	RepositoryFile createFileWithString(FileCreateInfo fileInfo, String content) throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemVersionException;

	/**
	 * Declares NotCheckedoutException, so a write to this path can be refused for checkout state
	 * as well as for a missing item.
	 */
	void setContentsWithString(String path, String content) throws RepositoryItemNotFoundException, IOException, NotCheckedoutException;

	String getContentsAsString(String path) throws RepositoryItemNotFoundException, IOException;

	String getContentsAsStringByVersion(String path, String version) throws RepositoryItemNotFoundException, IOException;

	Set<RepositoryFile> getCheckoutableFiles(Set<String> paths, boolean partialCheckout) throws RepositoryItemNotFoundException;

	Map<String, Integer> getChildTypeCounts(String path, boolean includeHidden) throws RepositoryItemNotFoundException;

	Map<String, Integer> getDeletedChildTypeCounts(String path) throws RepositoryItemNotFoundException;
	
	Set<RepositoryFile> getFiles(Set<String> paths, boolean includeHidden) throws RepositoryItemNotFoundException;

	/**
	 * maxLatestVersions is a boxed Integer, so null is a legal argument here.
	 */
	Set<RepositoryFile> getVersionedFiles(Set<String> paths, boolean recursive, Integer maxLatestVersions) throws RepositoryItemNotFoundException;

	Set<RepositoryFile> getUnversionedFiles(Set<String> paths, boolean includeHidden) throws RepositoryItemNotFoundException;
	
	/**
	 * Enable-versioning overload with a merge flag; the other enableVersioning overloads are
	 * declared with the versioning methods.
	 */
	RepositoryFile enableVersioning(String filePath, String initialVersion, String finalVersionComment, boolean merge) throws RepositoryItemNotFoundException, RepositoryItemVersionException;

}
