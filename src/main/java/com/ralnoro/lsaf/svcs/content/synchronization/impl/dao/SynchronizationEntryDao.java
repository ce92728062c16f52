/*
 * Declares the persistence operations for SynchronizationEntry records. These are create, update
 * and delete, plus lookups keyed mostly by a workspace identifier with one or several paths.
 * Several lookups filter on checkout status, some take a recursive flag, and one runs a
 * SynchronizationQuery with a result limit. The helper in this package calls
 * updateCheckoutStatusByPath to reset entries to NOT_CHECKED_OUT after an add or a checkin.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.impl.dao;

import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationQuery;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchResultItem;

import java.util.List;

public interface SynchronizationEntryDao {

    SynchronizationEntry create(SynchronizationEntry entry);

    SynchronizationEntry update(SynchronizationEntry entry);

    /**
     * The argument order is workspace, then status, then path, unlike the finders, which take the
     * path right after the workspace.
     */
    void updateCheckoutStatusByPath(String workspaceId, SynchronizationEntry.CheckoutStatus checkoutStatus, String path);

    void updateCheckoutStatusByPaths(String workspaceId, SynchronizationEntry.CheckoutStatus checkoutStatus, List<String> paths);

    void delete(String identifier);

    /**
     * Unlike most operations here, this one takes no workspace identifier.
     */
    void deleteByPath(String path, boolean recursive);

    boolean exists(String workspaceIdentifier, String path);

    SynchronizationEntry findByIdentifier(String identifier);

    SynchronizationEntry findByPath(String workspaceIdentifier, String path);

    List<SynchronizationEntry> findAll(String workspaceIdentifier);

    List<SynchronizationEntry> findByPaths(String workspaceIdentifier, List<String> paths);

    List<SynchronizationEntry> findCheckinEntriesByPaths(String workspaceIdentifier, List<String> paths);

    List<SynchronizationEntry> findCheckinEntriesByPath(String workspaceIdentifier, String path, boolean recursive);

    List<SynchronizationEntry> findCheckedOutEntriesByPaths(String workspaceIdentifier, List<String> paths);

    List<SynchronizationEntry> findCheckedOutEntriesByPath(String workspaceIdentifier, String path, boolean recursive);

    /**
     * Also filters on a comment, in addition to the workspace and path.
     */
    List<SynchronizationEntry> findCheckinEntries(String workspaceIdentifier, String path, String comment);

    /**
     * Get all synchronization entries declared as going to be checked out
     * 
     * @param workspaceIdentifier
     *            workspace identifier
     * @param path
     *            starting path to limit the results
     * @param user
     *            user that performed the checkout
     * @return list containing all synchronization entries declared as going to be checked out
     */
    List<SynchronizationEntry> findAllCheckedOutEntries(String workspaceIdentifier, String path, String user);

    /**
     * The limit caps the number of result items, and the result type is
     * SynchronizationSearchResultItem rather than SynchronizationEntry.
     */
    List<SynchronizationSearchResultItem> findByQuery(SynchronizationQuery query, int limit);

    /**
     * Same parameter order as the matching InternalSynchronizationService method, and with no
     * workspace argument.
     */
    List<String> findCheckedOutPathsByPathAndUser(String path, String userName, boolean recursive);

    void deleteByPathAndUser(String path, String userName, boolean recursive);
}
