package com.ralnoro.lsaf.svcs.content.synchronization.client;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemVersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositorySearchException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemRevertException;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.IOException;
import java.util.Set;

/**
 * Service defining support for Synchronization repository client
 */
public interface SynchronizationService {
    
    /**
     * Method for getting current users workspace
     * @return  Workspace
     */
    public Workspace getCurrentUserWorkspace();

    /**
     * Method for getting a specific version of a repository item by a specified version specification.
     * If the repository path is a folder, all items in that path are retrieved recursively
     * This method does the following:
     * - If the object is a file, it moves the installed file to the file location in the
     *   workspace
     * - If the object is a container, it creates the empty folder
     * 
     *  
     * @param userId                  The user's ID (email)
     * @param versionSpecification    Specification of the version of the repository item to retrieve
     * @throws IOException 
     * @throws RepositoryItemVersionException         Thrown if version specification contains invalid information
     * @throws RepositoryItemNotFoundException        Thrown if one or more of the items spcified does not exist in the repository
     * @throws WorkspaceItemNotFoundException         Thrown if the item to be retrieved is not found in the workspace
     * @throws RepositorySearchException              Thrown if searching the repository failed which happens when the provided repository path no longer exists
     */
    public void getVersion(String userId, VersionSpecification versionSpecification) throws IOException, RepositoryItemVersionException, RepositoryItemNotFoundException,
        WorkspaceItemNotFoundException, RepositorySearchException;
    
    /**
     * Method for getting a specific version for one or more repository items in a list of specification.
     * This method does the following:       
     * - If an item is a file, it moves the installed file to file location in the workspace
     * - If an item is a container, it creates an empty folder in the workspace
     * 
     * @param userId                  The user's ID (email)
     * @param versionSpecifications   List of specifications of versions of repository items to retrieve. Should include at least one
     *                                version specification
     * @throws IOException 
     * @throws RepositoryItemVersionException         Thrown if version specification contains invalid information
     * @throws RepositoryItemNotFoundException        Thrown if one or more of the items spcified does not exist in the repository
     * @throws WorkspaceItemNotFoundException         Thrown if one or more of the items to be retrieved are not found in the workspace 
     * @throws RepositorySearchException              Thrown if searching the repository failed which happens when the provided repository path no longer exists
     */
    public void getVersionAllItems(String userId, Set<VersionSpecification> versionSpecifications) throws IOException, RepositoryItemVersionException, 
        RepositoryItemNotFoundException, WorkspaceItemNotFoundException, RepositorySearchException;
    
    /**
     * Method to get check in entries for an enrollment.
     * This method does the following: 
     *      1. For files which changed or were added to repository since workspace item retrieved, 
     *         the latest version in repository is retrieved. (if the list only contain folders
     *         then only folder changes will be reflected in the list)
     *      2. For user added items that have changed or been added to missing resources IDs. 
     *         Such items will be checked in ignoring version (i.e. either creating new item or 
     *         creating new version of existing item). 
     *          
     * @param userId                  The user's ID (email)
     * @param checkInEntries          Set of check in entry for both user added and resource previously created from workspace (acm added) items
     * @return                        Set of check in entries 
     */
    public Set<CheckinEntry> getCheckinEntries(String userId, Set<String> checkInEntries);

    /**
     * Method to get check in entries for an enrollment.
     * This method does the following:
     *      1. It recursivelly searches each container in user workspace and detects the following:
     *         1.1. Workspace item
     *         1.2. UserAdded item
     *         1.3. MissingResource 
     *             - container missing in workspace, such item is dropped from further processing as missing resources
     *               are only ACM added resources
     *             - container has no changes
     *         1.4. Changed file - differs from file 
     *         1.5  Deleted file - installed file that has been deleted
     *      2. For files which changed or were added to the repository since they were
     *         retrieved, the latest version in the repository is retrieved.
     *      3. For user added items that have changed or been added to missing resources IDs. 
     *         These items will be checked in ignoring version (i.e. either creating new item or 
     *         creating new version of existing item).      
     *          
     * @param userId                  The user's ID (email)
     * @return                        Set of check in entries 
     */
    public Set<CheckinEntry> getAllCheckinEntries(String userId);

    /**
     * Method to check in files from a current  workspace for a specific enrollment to the repository. 
     * The check in service will only check in items that are current in the workspace (i.e. 
     * must have latest version)
     * Once every file in the specification  has been successfully checked in, the files are 
     * deleted from the workspace, and, if the directory is empty, 
     * the directory is deleted. 
     * If the checkin spec includes items that are not checked out, and the deleteNoCheckoutItems
     * flag is true, then these items will be deleted from the workspace.
     * If the checkin spec includes missing resources, they'll be immediately removed from
     * the workspace only (and not the repository).
     * Note that the specifications for items that are in the current workspace but are not included 
     * in the checkin specification will not be checked in, deleted from the workspace. 
     * If a file has not been altered and does not require processing, it's simply skipped (deleted 
     * from workspace if deleteRead is true).         
     *        
     * @param userId                  The user's ID (email)
     * @param checkinSpecification    Specification containing data to perform the check, lock, unlock, delete or undelete along with resource properties/attributes.
     * @param checkinComment          Comments to associate with all resources to be checked in, cannot be null/empty.
     * @return                        Resources that have been checked in to Repository
     * @throws BatchCheckinException  Exception that can be thrown if validation fails. This exception will have details on all the failed resources.
     */
    public Set<Resource> checkin(String userId, SynchronizationCheckinSpecification checkinSpecification, String checkinComment) throws BatchCheckinException;

    /**
     * Method to check in all resources in a current workspace for a specific enrollment to
     * the repository. The check in service will only check in items 
     * that are current in the workspace (i.e. have the latest version) and have been added
     * with explicit method call and not from check out folder
     * Once every file in the specification  has been successfully checked in, the files are 
     * deleted from the workspace, and, if the directory is empty, 
     * the directory is deleted. 
     * If the checkin spec includes items that are not checked out, and the deleteNoCheckoutItems
     * flag is true, then these items will be deleted from the workspace.
     * If the checkin spec includes missing resources, they'll be immediately removed from
     * the workspace only (and not the repository).
     * Note that the specifications for items that are in the current workspace but are not included 
     * in the checkin specification will not be checked in, deleted from the workspace. 
     * If a file has not been altered and does not require processing, it's simply skipped (deleted 
     * from workspace if deleteRead is true).
     * 
     * @param userId                  The user's ID (email)
     * @param checkinSpecification    Specification containing data to perform the check, lock, unlock, delete or undelete along with resource properties/attributes.
     * @param comments                Comments to associate with all resources to be checked in, cannot be null/empty.
     * @return                        Resources that have been checked in to Repository
     * @throws BatchCheckinException  Exception that can be thrown if validation fails. This exception will have details on all the failed resources. 
     */
    public Set<Resource> checkinAllItems(String userId, SynchronizationCheckinSpecification checkinSpecification, Set<String> comments) throws BatchCheckinException;

    /**
     * Method for getting the latest version of a repository item with a specified 
     * repository path. This method does the following:
     * - If the object is a file, then an attempt will be made to lock it.  
     * - If obtaining the lock is successful, then it will determine whether the 
     *   resource has changed (by comparing the last modified dates), and if there
     *   has been a change, then the resource will be retrieved to the appropriate
     *   location in the workspace
     * - If obtaining the lock is not successful, then indicator to inform client that
     *   the resource has been locked and will be ignored. An 
     *   attempt will be made to retrieve the latest version each time this method is 
     *   called. 
     * - If the object is a container, a listing of the items will be retrieved (i.e. child
     *   elements). For each of the child elements, this method will be recursively called
     * - Note that if the object exist in the workspace, then it will not be overwritten  
     *   since there could be local changes to it. To get the latest version in this case, 
     *   the client must first check in the changes. 
     * 
     *  
     * @param userId          The user's ID (email)
     * @param repositoryPath  The path in the repository to get version for, starting with '/'.
     *                        This can be a folder or a file. If it is a folder then all objects
     *                        directly under it are retrieved
     * @param includeChildren true to get only the single item specified on the in the version specification
     *                        false to get item the in version specification as well as any child items that the item may contain 
     *                        for example if the item is folder then all items in that folder will be retrieved
     * @param forceUpdate     override a locked file.  
     *  
     * @throws WorkspaceItemNotFoundException - Thrown if the item to be retrieved is not found in the workspace
     * @throws IOException 
     * @throws RepositoryItemNotFoundException - Thrown if one or more of the items spcified does not exist in the repository
     */
    public void getLatestVersion(String userId, String repositoryPath, boolean includeChildren, boolean forceUpdate) throws WorkspaceItemNotFoundException, IOException, 
        RepositoryItemNotFoundException;

    
    /**
     * Method for getting the latest version of a list of repository items with a 
     * specified repository paths. For each repositoryPath, the actual file or folder must be  
     * available in the location specified
     * see getLatestVersion(...) For a complete list of the exceptions that can be thrown
     *  
     * @param userId               The user's ID (email)
     * @param repositories         List of repository items to retrieve the latest version for. 
     *                             Each item should contain the full path in the repository with 
     *                             a leading '/' starting the path
     * @param includeChildren      true to get only the single item specified on the in the version specification
     *                             false to get item the in version specification as well as any child items that the item may contain 
     *                                for example if the item is folder then all items in that folder will be retrieved
     * @param forceUpdate          override a locked file.  
     * @throws WorkspaceItemNotFoundException 
     * @throws WorkspaceItemExistsException 
     * @throws RepositoryItemNotFoundException 
     * @throws IOException 
     */
    public void getLatestVersions(String userId, Set<String> repositories, boolean includeChildren, boolean forceUpdate) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException, 
        RepositoryItemNotFoundException;

    /**
     * Method for getting the specified version of a repository item 
     * with the provided specification. If version spec does not specify a specific 
     * version, then the latest will be retrieved. 
     * - If an item is a file, then an attempt will be made to lock it.  
     * - If obtaining the lock is successful, then it will determine whether the 
     *   resource has changed (by comparing the last modified dates), and if there
     *   has been a change, then the resource will be retrieved to the appropriate
     *   location in the workspace
     * - If obtaining the lock is not successful, then indicator to inform client that
     *   the resource has been locked and will be ignored. An 
     *   attempt will be made to retrieve the latest version each time this method is 
     *   called. 
     * - If the object is a container, a listing of the items will be retrieved (i.e. child
     *   elements). For each of the child elements, this method will be recursively called
     * - Note that if the object exist in the workspace, then it will not be overwritten  
     *   since there could be local changes to it. To get the latest version in this case, 
     *   the client must first check in the changes. 
     * 
     * @param userId                  The user's ID (email)
     * @param versionSpecification    Specification of the version of the repository item to retrieve. If no specific
     *                                version has been specified, then the latest version will be retrieved.
     *
     * @throws WorkspaceItemNotFoundException - Thrown if the item to be retrieved is not found in the workspace
     * @throws WorkspaceItemExistsException - Thrown if one or more of the items to be retrieved already exists in the workspace
     * @throws IOException - For copy exceptions    
     * @throws RepositoryItemNotFoundException - For version specification which does not point to an existing item
     */
    public void getSpecificVersion(String userId, VersionSpecification versionSpecification) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException, 
        RepositoryItemNotFoundException;

    
    /**
     * Method for getting the specified version of a list of repository items with the provided specification. 
     * Basically this method does the following:
     * - Makes call to checkout the repository item -- which will checkout the very latest version. 
     * After the checkout, a copy (checkout) is done to copy the correct version of the item
     * - For items in the repository where the file is not available at all or does not contain
     *   the requested version, no entry in the workspace is created
     * For each item that is in the specification, a status will be set indicating 
     * the outcome (i.e. was it successfully locked, retrieved or ignored)
     * If the object is a container, a listing of the items will be retrieved (i.e. child
     * elements). For each of the child elements, this method will be recursively called
     * Note that if the object exist in the workspace, the exception will be thrown and
     * the item will either continue to be the next item in the list is ignored 
     * depending on the value of the exceptionOnWorkspaceItemExists.
     * 
     * @param userId                  The user's ID (email)
     * @param versionSpecifications   List of specifications of versions of repository items to retrieve
     * @throws WorkspaceItemNotFoundException 
     * @throws WorkspaceItemExistsException 
     * @throws RepositoryItemNotFoundException 
     * @throws IOException 
     *     
     */
    public void getSpecificVersions(String userId, Set<VersionSpecification> versionSpecifications) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, 
        IOException, RepositoryItemNotFoundException;

    /**
     * Method for getting specific workspace item for a specified path.
     * @param userId              The user's ID (email)
     * @param containerPathInWorkspace  Path to workspace item to check out
     * @throws WorkspaceItemNotFoundException 
     * @throws RepositoryItemNotFoundException 
     * @throws CheckoutException 
     * @throws IOException 
     */
    public void checkout(String userId, String containerPathInWorkspace) throws WorkspaceItemNotFoundException, RepositoryItemNotFoundException, 
        CheckoutException, IOException;

    /**
     * Method for getting specific workspace item for a specified list.
     * 
     * @param userId              The user's ID (email)
     * @param containerPathsInWorkspace List of workspace items paths to check out
     * @throws WorkspaceItemNotFoundException 
     * @throws RepositoryItemNotFoundException 
     * @throws CheckoutException 
     * @throws IOException 
     */
    public void checkoutAll(String userId, Set<String> containerPathsInWorkspace) throws WorkspaceItemNotFoundException, RepositoryItemNotFoundException, 
        CheckoutException, IOException;
    
    /**
     * Method for undoing check out of a resource item
     * This method does the following:
     * - If you provide a file, it deletes the entry in the repository and locally and 
     *   returns the path in its original location
     * - If you provide a folder. It deletes the entry in the repository and the local folder
     *   and all its content and returns the path to the deleted items.
     * @param userId              The user's ID (email)
     * @param containerPathInWorkspace     Path to resource to undo check out
     * @throws UndoCheckoutException 
     */
    public Set<String> undoCheckout(String userId, String containerPathInWorkspace) throws UndoCheckoutException;

    /**
     * Method for undoing check out of a list of resources in the workspace for an enrollment.
     * 
     * @param userId                            The user's ID (email)
     * @param containerPathsInWorkspace         List containing resources to undo check out
     * @throws UndoCheckoutException 
     */
    public Set<String> undoCheckoutAll(String userId, Set<String> containerPathsInWorkspace) throws UndoCheckoutException;

    /**
     * Method for undoing check out of a list of resources in the workspace 
     * 
     * @param undoCheckouts        List containing items to undo check out
     * @throws WorkspaceItemNotFoundException 
     * @throws UndoCheckoutException 
     */
    public void undoCheckoutWorkspaceItems(Set<WorkspaceItems> undoCheckouts) throws WorkspaceItemNotFoundException, UndoCheckoutException;

    /**
     * Method for reverting a checked out or checked in item from within the workspace
     * for an enrollment
     * @param userId                   The user's ID (email)
     * @param containerPathInWorkspace The path to the file or folder in the workspace to revert
     * @throws SynchronizationItemRevertException 
     * @throws IOException 
     * @throws RepositoryItemNotFoundException 
     * @throws WorkspaceItemNotFoundException 
     * @throws UndoCheckoutException 
     */
    public void revert(String userId, String containerPathInWorkspace) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, UndoCheckoutException,
        SynchronizationItemRevertException, IOException;

    /**
     * Method for reverting checked out or checked in items from within the workspace
     * for an enrollment. If items have been checked in with version, the items viewed
     * in the workspace are 1 less than the latest version in the repository. When reverting
     * FROM THE WORKSPACE this accounts for that condition
     * 
     * @param userId                            The user's ID (email)
     * @param containerPathsInWorkspace         List containing items to revert
     * @throws RepositoryItemNotFoundException 
     * @throws WorkspaceItemNotFoundException 
     * @throws UndoCheckoutException 
     * @throws SynchronizationItemRevertException 
     * @throws IOException 
     */
    public void revertAll(String userId, Set<String> containerPathsInWorkspace) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException,
        UndoCheckoutException, SynchronizationItemRevertException, IOException;

    /**
     * Method for reverting checked out or checked in items from within the workspace
     * for an enrollment
     * the items viewed in the workspace are 1 less than the latest version in the repository 
     * 
     * @param workspaceItems                    List containing items to revert
     * @throws RepositoryItemNotFoundException 
     * @throws WorkspaceItemNotFoundException 
     * @throws UndoCheckoutException 
     * @throws SynchronizationItemRevertException 
     * @throws IOException 
     */
    public void revertWorkspaceItems(Set<WorkspaceItems> workspaceItems) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException,
        UndoCheckoutException, SynchronizationItemRevertException, IOException;
    /**
     * Method for checking for entries in a repository which has version subscriber entries
     * Any repository item that will have its version turned off will result in a subscriber 
     * entry to be removed.
     *      
     * @param repositoryItems      List of repository items to check for any invalid resources.
     *                             Each item should contain full path starting with '/'
     */
    public Set<String> getDisableVersioningPaths(Set<String> repositoryItems);

    /**
     * Method for checking for entries in a repository which has no version subscriber entries
     * Any repository item that will have its version turned off will result in a subscriber 
     * entry to be removed.
     *      
     * @param repositoryItems      List of repository items to check for any invalid resources.
     *                             Each item should contain full path starting with '/'
     */
    public Set<String> getEnableVersioningPaths(Set<String> repositoryItems);
    
    /**
     * Marks a SynchronizationItem for ADD
     * 
     * @param userId - Id of the user to mark for add
     * @param workspaceItemPath - path of the item to mark for add
     * @throws SynchronizationItemException
     */
    public void markForAdd(String userId, String workspaceItemPath)throws SynchronizationItemException;

    /**
     * Marks a list of SynchronizationItem/s for ADD
     * 
     * @param userId - Id of the user to mark for add
     * @param workspaceItemPaths - list of workspace paths to mark for add
     * @throws SynchronizationItemException
     */
    public void markForAddAll(String userId, Set<String> workspaceItemPaths) throws SynchronizationItemException;
    
    /**
     * For the requested argument the method will create, if necessary, an unchanged SynchronizationEntry
     * Even if the requested item is directory/workspaceItem
     * Logic behind the computation of the SynchronizationEntry for the provided Arguements is:
     *      1. If workspaceItem exists in the Repository then figures out if it changed in the repository
     *      2. If workspaceItem does not exist in the Repository then figures out if it was added or marked for Add
     *      3. Searches SynchronizationItems within provided workspaceItem if any applies its attributes 
     *         on the workspaceItem SynchronizationEntry, even if they are child items
     *      4. Other usences, undeleted directories SynchronizationItems were undeleted during 
     *         or before on of the SynchronizationItem within workspaceItem becomes undeleted.           
     *          
     * @param userId                  The user's ID (email)
     * @param workspaceItemPath       Full path of the workspaceItem of which we request the SynchronizationEntry
     * @return SynchronizationEntry   Creates and return new object if does not exists
     */
    public SynchronizationEntry getSynchronizationEntry(String userId, String workspaceItemPath);

    /**
     * Get existing Synchronization Entries from the database in case any of the SynchronizationItems withing provided 
     * argument exists in the database, no processing/synchronization with item's state will be undertaken by the method
     * 
     * @param userId                  The user's ID (email)
     * @param entries                 Full paths of the workspaceItems of which we request the SynchronizationEntries
     * @return SynchronizationEntry   Synchronization Entries within provided path excluding workspaceItemPath if any in DB
     */
    public Set<SynchronizationEntry> getSynchronizationEntries(String userId, Set<String> entries, boolean includeWorkspaceItemPath);

    /**
     * Get a partial list of existing Synchronization Entries with available versions
     * in the Repository from the database
     * 
     * @param userId                  The user's ID (email)
     * @param entries                 Full paths of the workspaceItems of which we request the SynchronizationEntries
     * @return SynchronizationEntry   Synchronization Entries within provided path excluding workspaceItemPath if any in DB
     */
    public Set<SynchronizationEntry> getSynchronizationEntriesWithAvailableVersions(String userId, Set<String> entries);
    
    /**
     * Get a partial list of existing 
     * - Synchronization Entries with available versions in the Repository and also
     * - Synchronization Entries marked for ADD that are not in the repository
     * from the database would not sync the items thus having limit
     * entries does not guaranty that entries count will be equal to the limit, later
     * if refresh is requested with add SynchronizationItems withing provided 
     * argument they will be processed and the entries which has been updated in the 
     * repository or marked for add and provided limit is not reached will be included
     * 
     * @param userId                  The user's ID (email)
     * @param entries                 Full paths of the workspaceItems of which we request the SynchronizationEntries
     * @param limit                   Limits number of returned SynchronizationEntries  
     * @return SynchronizationEntry   Synchronization Entries within provided path excluding workspaceItemPath if any in DB
     */
    public Set<SynchronizationEntry> getSyncableSynchronizationEntriesWithAvailableVersions(String userId, Set<String> entries, int limit);
    
    /**
     * Get existing Synchronization Entries from the database which are ready for
     * check-in functionality, Check-in Entries are the entries in the syncEntries
     * argument together with the entries createdBy checked out workspaceItems or with
     * entries resolved on basis of provide argument
     * 
     * 
     * @param userId                  The user's ID (email)
     * @param syncEntriesPaths        Full paths of the workspaceItem of which we request the SynchronizationEntry
     * @return SynchronizationEntry   Check-in Synchronization Entries 
     */
    public Set<SynchronizationEntry> getCheckinSynchronizationEntriesByPaths(String userId, Set<String> syncEntriesPaths, boolean includeChildItems);
    
    /**
     * Get existing Synchronization Entries from the database for the user.
     * Is ready for check-in functionality and returns Check-in Entries are 
     * the entries in the syncEntries
     * argument together with the entries createdBy checked out workspaceItems or with
     * entries resolved on basis of provide argument
     * This operation should NOT call get entries for complete workspace!
     * 
     * @param userId                  The user's ID (email)
     * @param syncEntries             All the workspace items selected for check-in 
     * @param syncEntriesToCheckIn    Entries compeletely selected for check-in
     * @return SynchronizationEntry   Check-in Synchronization Entries 
     */
    public Set<SynchronizationEntry> getCheckinSynchronizationEntries(String userId, String syncEntries, String syncEntriesToCheckIn);

    /**
     * Get existing Synchronization Entries from the database for the user.
     * Is ready for check-in functionality and returns Check-in Entries are 
     * the entries in the syncEntries
     * argument together with the entries createdBy checked out workspaceItems or with
     * entries resolved on basis of provide argument
     * This operation should call get entries for complete workspace!
     * Example on short edge cases if we allow all onxpand exaluating complete workspace. 
     * For example:
     *   1. On single folder workspace item in checked out view an isolated folder with only changed files is selected for check-in which physically exists in filesystem
     *   2. On single folder workspace item in checked out view a folder with only added files is selected for check-in and subfolder containing common files exists in workspace 
     *   3. On single folder workspace item in checked out view a folder with deleted files is selected for check-in and subfolder containing common files exists in workspace
     * 
     * @param userId                  The user's ID (email)
     * @param syncEntries             All the workspace items selected for check-in 
     * @param syncEntriesToCheckIn    Entries compeletely selected for check-in
     * @return SynchronizationEntry   Check-in Synchronization Entries 
     */
    public Set<SynchronizationEntry> getAllCheckinSynchronizationEntries(String userId, String syncEntries, String syncEntriesToCheckIn);
}
