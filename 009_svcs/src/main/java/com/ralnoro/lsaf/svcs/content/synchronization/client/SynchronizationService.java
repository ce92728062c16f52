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
 * Synchronizes the user's workspace with the repository: retrieving versions, checking items in and out, undoing
 * checkouts, reverting, marking items for add and querying synchronization entries.
 */
public interface SynchronizationService {

    /**
     * This takes no argument naming a user, so callers cannot choose whose workspace comes back
     * through this method.
     */
    Workspace getCurrentUserWorkspace();
    /**
     * Retrieves the version of a single item described by versionSpecification into the workspace.
     *
     * @param path                  the relative path of the item in the repository
     * @param versionSpecification  the VersionSpecification specifying metadata flags
     * @throws IOException                        if a read error occurs when copying file contents to the local system
     * @throws RepositoryItemVersionException     if the version of this file can't be determined
     * @throws WorkspaceItemNotFoundException     if metadata can't be found for the retrieved item in the workspace
     * @throws RepositoryItemNotFoundException    if the repository item to be retrieved is not found
     * @throws RepositorySearchException          if the retrieved repository item data cannot be parsed
     *
     */
    public void getVersion(String path, VersionSpecification versionSpecification)
            throws IOException, RepositoryItemVersionException, RepositoryItemNotFoundException, WorkspaceItemNotFoundException, RepositorySearchException;

    /**
     * Retrieves the versions of all repository items described by versionSpecificationSet into the workspace.
     *
     * @param path                    the relative path of the items to retrieve
     * @param versionSpecificationSet the metadata flags used when retrieving items
     * @throws IOException                        if a read error occurs when copying any of the file contents to the
     *                                            local system
     * @throws RepositoryItemVersionException     if the version of any file can't be determined
     * @throws WorkspaceItemNotFoundException     if metadata can't be found for any of the retrieved items in the
     *                                            workspace
     * @throws RepositoryItemNotFoundException    if any of the repository items to be retrieved are not found
     * @throws RepositorySearchException          if the retrieved repository item data cannot be parsed
     *
     */
    public void getVersionAllItems(String path, Set<VersionSpecification> versionSpecificationSet)
            throws IOException, RepositoryItemVersionException, RepositoryItemNotFoundException, WorkspaceItemNotFoundException,
            RepositorySearchException;

    /**
     * Returns the check-in status of the named items in the workspace.
     *
     * @param paths       the path pointing to items in the workspace
     * @param names       the names of items in the workspace
     * @return            the status of the items in the user's workspace
     */
    Set<CheckinEntry> getCheckinEntries(String paths, Set<String> names);

    /**
     * Returns the check-in status of all items under the given path in the workspace.
     *
     * @param path        the path pointing to items in the workspace
     * @return            the status of the items in the user's workspace
     */
    Set<CheckinEntry> getAllCheckinEntries(String path);

    /**
     * Checks in an item in the user's workspace.
     *
     * @param path                             the relative path of the item to check in
     * @param synchronizationCheckinSpecification the metadata options specifying checkin parameters
     * @param comment                          the comment describing the checkin
     * @return                                 the checked in resources
     * @throws BatchCheckinException if an error occurs during checkin
     */
    Set<Resource> checkin(String path, SynchronizationCheckinSpecification synchronizationCheckinSpecification, String comment) throws BatchCheckinException;

    /**
     * Checks in items in the user's workspace specified by names under the path subfolder of the workspace.
     *
     * @param path                             the relative path of the subfolder to check in
     * @param synchronizationCheckinSpecification the metadata options specifying checkin parameters
     * @param names                            the names of the items to check in
     * @return                                 the checked in resources
     * @throws BatchCheckinException if an error occurs during checkin
     */
    Set<Resource> checkinAllItems(String path, SynchronizationCheckinSpecification synchronizationCheckinSpecification, Set<String> names)
            throws BatchCheckinException;

    /**
     * Checks in items in the user's workspace specified by names under the path subfolder of the workspace.
     *
     * @param path                             the relative path of the subfolder to check in
     * @param synchronizationCheckinSpecification the metadata options specifying checkin parameters
     * @param names                            the names of items in the workspace to be checked in
     * @param comment                          the comment describing the checkin
     * @param browserId                        the identifier of the client
     * @return                                 the checked in resources
     * @throws BatchCheckinException if an error occurs during checkin
     */
    Set<Resource> checkinAllItems(String path, SynchronizationCheckinSpecification synchronizationCheckinSpecification, Set<String> names,
            String comment, String browserId) throws BatchCheckinException;



    /**
     * Gets the latest version of an item from the repository into the workspace.
     *
     * @param path          the relative path of the item in the workspace to retrieve or the relative path of the
     *                      directory whose contents are to be refreshed
     * @param name          the name of the item to get
     * @param overwrite     true if an existing file should be overwritten
     * @param recursive     if a directory should be recursively downloaded
     * @throws       WorkspaceItemNotFoundException   if the workspace item could not be found
     * @throws       IOException                      if contents of a file cannot be copied to the client
     * @throws       RepositoryItemNotFoundException  if the repository item could not be found
     *
     */
    void getLatestVersion(String path, String name, boolean overwrite, boolean recursive) throws WorkspaceItemNotFoundException, IOException, RepositoryItemNotFoundException;

    /**
     * Gets the latest versions of the specified items located under path subfolder of the workspace.
     *
     * @param path          the relative path to the specified items
     * @param names         the item names
     * @param overwrite     true if an existing file should be overwritten, false otherwise
     * @param recursive     true if subfolders should be downloaded, false otherwise
     * @throws       WorkspaceItemNotFoundException   if path does not correspond to a directory or names do not exist under path
     * @throws       IOException                      if an error occurs with an underlying I/O operation
     * @throws       RepositoryItemNotFoundException  if the repository item could not be found
     * @throws       WorkspaceItemExistsException     if not overwrite and the item already exists in the workspace
     */
    void getLatestVersions(String path, Set<String> names, boolean overwrite, boolean recursive) throws WorkspaceItemNotFoundException,
            WorkspaceItemExistsException, IOException, RepositoryItemNotFoundException;

    /**
     * Downloads a single specific version of a workspace item.
     *
     * @param path                 the relative path of the item in the workspace to retrieve or the relative path of
     *                             the directory whose contents are to be refreshed
     * @param versionSpecification the VersionSpecification specifying the metadata retrieval options
     * @throws WorkspaceItemNotFoundException   if the workspace item could not be found
     * @throws WorkspaceItemExistsException     if the item already exists in the workspace
     * @throws IOException                      if contents of a file cannot be copied to the client
     * @throws RepositoryItemNotFoundException  if the repository item could not be found
     */
    void getSpecificVersion(String path, VersionSpecification versionSpecification) throws WorkspaceItemNotFoundException,
            WorkspaceItemExistsException, IOException, RepositoryItemNotFoundException;

    /**
     * Downloads specific versions of the items located under path in the workspace.
     *
     * @param path                      the relative path of the items
     * @param setOfversionSpecification the set of VersionSpecification specifying the specific versions and its retrieval metadata
     * @throws WorkspaceItemNotFoundException if the workspace item could not be found
     * @throws WorkspaceItemExistsException   if an item already exists in the target workspace
     * @throws IOException                    if an error occurs with an underlying I/O operation
     * @throws RepositoryItemNotFoundException if the repository item could not be found
     */
    void getSpecificVersions(String path, Set<VersionSpecification> setOfversionSpecification) throws WorkspaceItemNotFoundException,
            WorkspaceItemExistsException, IOException, RepositoryItemNotFoundException;


    /**
     * Checks out an item from the repository located under path and named name into the user's workspace.
     *
     * @param path          the relative path of the item in the workspace
     * @param name          the name of the item to check out
     * @throws       WorkspaceItemNotFoundException   if the workspace item could not be found
     * @throws       IOException                      if an error occurs with an underlying I/O operation
     * @throws       RepositoryItemNotFoundException  if the repository item could not be found
     * @throws       CheckoutException                if an error occurs when checking out the item
     *
     */
    void checkout(String path, String name) throws WorkspaceItemNotFoundException, RepositoryItemNotFoundException, CheckoutException, IOException;

    /**
     * Checks out the named items located under path into the user's workspace.
     *
     * @param path          the relative path of the directory
     * @param names         the item names
     * @throws       IOException                      if an error occurs with an underlying I/O operation
     * @throws       WorkspaceItemNotFoundException   if the workspace item could not be found
     * @throws       RepositoryItemNotFoundException  if the repository item could not be found
     * @throws       CheckoutException                if an error occurs when checking out the item
     *
     */
    void checkoutAll(String path, Set<String> names) throws WorkspaceItemNotFoundException, RepositoryItemNotFoundException, CheckoutException, IOException;

    /**
     * Undoes the checked out status of the item located at path and named name.
     *
     * @param path      the path of the checked out item in the workspace
     * @param name      the name of the checked out item in the workspace
     * @return          the set of affected items
     * @throws UndoCheckoutException if undoing checkout failed
     *
     */
    Set<String> undoCheckout(String path, String name) throws UndoCheckoutException;

    /**
     * Undoes the checked out status of the items specified by names located at path.
     *
     * @param path      the path of the items in the workspace
     * @param names     the names of the items in the workspace to undo checkout on
     * @return          the set of affected items
     * @throws UndoCheckoutException if undoing checkout failed
     *
     */
    Set<String> undoCheckoutAll(String path, Set<String> names) throws UndoCheckoutException;

    /**
     * Undoes the checkout of the specified workspace items.
     *
     * @param workspaceItems  the workspace items for which checkout is undone
     * @throws WorkspaceItemNotFoundException  if the workspace item is not found
     * @throws UndoCheckoutException           if undoing checkout failed for the item
     */
    void undoCheckoutWorkspaceItems(Set<WorkspaceItems> workspaceItems) throws WorkspaceItemNotFoundException, UndoCheckoutException;


    /**
     * Reverts the checked out item located at path and named name.
     *
     * @param path          the path of the checked out item in the workspace
     * @param name          the name of the checked out item in the workspace
     * @throws       RepositoryItemNotFoundException  if the repository item could not be found
     * @throws       WorkspaceItemNotFoundException   if the workspace item could not be found
     * @throws       UndoCheckoutException            if the undo checkout operation failed
     * @throws       IOException                      if an I/O error occurs
     * @throws       SynchronizationItemRevertException if the item could not be reverted
     *
     */
    void revert(String path, String name) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException;

    /**
     * Reverts the checked out items located at path and specified by names.
     *
     * @param path      the location of the items
     * @param names     the names of the checked out items in the workspace
     * @throws       RepositoryItemNotFoundException    if the repository item could not be found
     * @throws       WorkspaceItemNotFoundException     if the workspace item could not be found
     * @throws       UndoCheckoutException              if the undo checkout operation failed
     * @throws       IOException                        if an I/O error occurs
     * @throws       SynchronizationItemRevertException if the item could not be reverted
     *
     */
    void revertAll(String path, Set<String> names) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException;

    /**
     * Reverts the specified checked out workspace items.
     *
     * @param workspaceItems  the checked out items in the workspace
     * @throws RepositoryItemNotFoundException if the repository item could not be found
     * @throws WorkspaceItemNotFoundException if the workspace item could not be found
     * @throws UndoCheckoutException if the undo checkout operation failed
     * @throws SynchronizationItemRevertException if the item could not be reverted
     * @throws IOException if an I/O error occurred
     */
    void revertWorkspaceItems(Set<WorkspaceItems> workspaceItems) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, UndoCheckoutException, SynchronizationItemRevertException, IOException;



    /**
     * Determines which of the given items have versioning disabled.
     *
     * @param paths     the paths of all items to be analyzed
     * @return          the paths of the items with versioning disabled
     */
    Set<String> getDisableVersioningPaths(Set<String> paths);

    /**
     * Determines which of the given items have versioning enabled.
     *
     * @param paths     the paths of all items to be analyzed
     * @return          the paths of the items with versioning enabled
     */
    Set<String> getEnableVersioningPaths(Set<String> paths);

    /**
     * Marks an item as a new file that can be added to the repository on next checkin.
     *
     * @param path                  the location of the item in the workspace
     * @param name                  the name of the item
     * @throws       SynchronizationItemException      if the item could not be marked for add
     *
     */
    void markForAdd(String path, String name) throws SynchronizationItemException;

    /**
     * Marks multiple items as new files that can be added to the repository on next checkin.
     *
     * @param path                  the location of the items in the workspace
     * @param names                 the names of the items to mark for add
     * @throws   SynchronizationItemException    if an item could not be marked for add
     *
     */
    void markForAddAll(String path, Set<String> names) throws SynchronizationItemException;

    /**
     * Retrieves the SynchronizationEntry of a workspace item located under path.
     *
     * @param path                    the relative location of the item in the workspace
     * @param name                    the name of the item
     * @return                        the synchronization entry of the item
     *
     */
    SynchronizationEntry getSynchronizationEntry(String path, String name);


    /**
     * Retrieves the SynchronizationEntrys of the workspace items located under path.
     *
     * @param path                  the relative location of the items in the workspace
     * @param names                 the names of the items to be retrieved
     * @param includeNestedItems    whether nested items are included
     * @return                      the synchronization entries of the items
     *
     */
    Set<SynchronizationEntry> getSynchronizationEntries(String path, Set<String> names, boolean includeNestedItems);


    /**
     * It has the same path-plus-names shape as getSynchronizationEntries but no includeNestedItems
     * flag, so callers cannot choose nesting here.
     */
    Set<SynchronizationEntry> getSynchronizationEntriesWithAvailableVersions(String path, Set<String> names);

    /**
     * This adds maxVersions to the path-and-names arguments above. It is a plain int, so nothing
     * in the signature rules out zero or negative values.
     */
    Set<SynchronizationEntry> getSyncableSynchronizationEntriesWithAvailableVersions(String path, Set<String> names, int maxVersions);

    /**
     * It takes exactly the same arguments as getSynchronizationEntries, including the
     * includeNestedItems flag. Callers choose between the two by name alone.
     */
    Set<SynchronizationEntry> getCheckinSynchronizationEntriesByPaths(String path, Set<String> names, boolean includeNestedItems);

    /**
     * This takes one name and a version string instead of a set of names.
     */
    Set<SynchronizationEntry> getCheckinSynchronizationEntries(String path, String name, String version);

    /**
     * Its signature matches getCheckinSynchronizationEntries, so only the method name tells the
     * two apart at a call site.
     */
    Set<SynchronizationEntry> getAllCheckinSynchronizationEntries(String path, String name, String version);
}
