/*
 * Keeps per-session caches of synchronization entry searches and runs batch undo-checkout, revert
 * and check-in actions over the cached rows. A caller first gets a query from getQuery, which
 * registers an empty placeholder under a fresh random token in the current session's map. search
 * refuses any token without that placeholder. It then runs the DAO query capped at searchLimit,
 * filters and populates the rows, sorts them and stores them under the token. getResults, resort
 * and the batch methods all resolve the same session map and token through doLoadCacheResults; the
 * batch methods skip rows already marked processed, and the per-item ones set that mark as they
 * pass rows on. Destroying an authenticated application session drops that session's whole map,
 * and the String-id overloads wrap the id in a token and record batch outcomes with the action
 * status service.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.impl;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotPrivileges;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.BatchSynchronizationService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinSpecifier;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.WorkspaceItems;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationEntrySearchException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationQuery;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchResultItem;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchResultsInfo;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchToken;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSort;
import com.ralnoro.lsaf.svcs.content.synchronization.impl.dao.SynchronizationEntryDao;
import com.ralnoro.lsaf.svcs.content.synchronization.server.SynchronizationUtils;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.AdministrativeModeService;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Default implementation of {@link SynchronizationSearchService}.
 */
public class SynchronizationSearchServiceImpl implements SynchronizationSearchService, EventListener {

    private static final Log LOG = LogFactory.getLog(SynchronizationSearchServiceImpl.class);

    /**
     * To store search results in session.
     *
     */
    private static class QueryResults {
        /**
         * Stays null while the entry is only the placeholder put by getQuery; getResults and
         * resort treat null as no rows, and search replaces it with the filtered, sorted list.
         */
        List<SynchronizationSearchResultItem> results;
        /**
         * The query that produced the rows; checkinItems and checkinAll take the target workspace
         * from it.
         */
        SynchronizationQuery query;
    }
    
    /**
     * Outer key is the application session id and inner key the search token, so one session can
     * hold several searches and a token only resolves within the session that created it. Both
     * levels are concurrent maps, so lookups from parallel requests and removal by onEvent need no
     * lock; only the get-or-create in getQuery synchronizes.
     */
    private final Map<String,Map<SynchronizationSearchToken,QueryResults>> searchCache = new ConcurrentHashMap<String,Map<SynchronizationSearchToken,QueryResults>>();

    /**
     * Resolves the message codes of the error statuses built in the batch methods' catch blocks.
     */
    private MessageSourceAccessor messageSource = SynchronizationMessages.getAccessor();
    
    /** ======= Service dependencies ======= **/
    
    private BatchSynchronizationService batchSynchronizationService;
    private RepositoryService repositoryService;
    private WorkspaceService workspaceService;
    private InternalActionStatusService internalActionStatusService;
    private UserResourceService userResourceService;
    private SynchronizationEntryDao synchronizationEntryDao;
    private AdministrativeModeService administrativeModeService;
    private AccessDecisionManager accessDecisionManager;
    
    /**
     * Passed to the DAO as the maximum row count; search sets limitReached when the DAO returns
     * exactly this many rows.
     */
    private int searchLimit = 5000;
    

    /** ======= Private methods ======= **/

    /**
     * Sort entries.
     * 
     * @param entries Entries to sort - the input list will be sorted
     * @param sort Sort parameters
     */
    private void doSort(List<? extends SynchronizationEntry> entries, final SynchronizationSort sort) {
        // Captured once before sorting, so every comparison in the TYPE and WORKSPACE_STATUS cases
        // tests owners against the same user id.
        final String currentUserId = ServerSecurityContext.getCurrentUserIdQuietly();
        
        // Each case sorts the list in place with a comparator built on ComparableUtils, passing
        // the sort's ascending flag to the helper rather than reversing the list afterwards;
        // Collections.sort is stable, so ties keep their previous relative order.
        switch (sort.getColumn()) {
        case TYPE:
            Collections.sort(entries, new Comparator<SynchronizationEntry>() {
                
                // Ranks an entry: 0 for no checkout, 1 when checked out by another user, 2 when
                // checked out by the current user, 3 when marked for add; any other status also
                // falls back to 0 and groups with the unchecked-out entries. Ascending order
                // therefore lists those first and marked-for-add entries last.
                private int toInt(SynchronizationEntry se) {
                    if (se.getCheckoutStatus() == null) {
                        /** No checkout **/
                        return 0;
                    }
                    else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.CHECKED_OUT && !se.getUserId().equals(currentUserId)) {
                        /** Checked out by someone else **/
                        return 1;
                    }
                    else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.CHECKED_OUT && se.getUserId().equals(currentUserId)) {
                        /** Checked out by the current user **/
                        return 2;
                    }
                    else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD) {
                        /** Marked for add **/
                        return 3;
                    }
                    return 0;
                }
                
                public int compare(SynchronizationEntry s1, SynchronizationEntry s2) {
                    // The int ranks are autoboxed to Integer before being handed to the helper.
                    return ComparableUtils.nullSafeCompareToIgnoreCase(toInt(s1), toInt(s2), sort.isAscending());
                }
            });
            break;

        case USER_ID:
            Collections.sort(entries, new Comparator<SynchronizationEntry>() {
                public int compare(SynchronizationEntry s1, SynchronizationEntry s2) {
                    return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getUserId(), s2.getUserId(), sort.isAscending());
                }
            });
            break;

        case USER_DISPLAY_NAME:
            Collections.sort(entries, new Comparator<SynchronizationEntry>() {
                public int compare(SynchronizationEntry s1, SynchronizationEntry s2) {
                    return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getUserDisplayName(), s2.getUserDisplayName(), sort.isAscending());
                }
            });
            break;

        case WORKSPACE_FILE_LAST_MODIFIED_DATE:
            Collections.sort(entries, new Comparator<SynchronizationEntry>() {
                public int compare(SynchronizationEntry s1, SynchronizationEntry s2) {
                    // An entry without workspace file info gives a null key, which is passed as
                    // null to the null-safe helper instead of being dereferenced.
                    return ComparableUtils.nullSafeCompareToIgnoreCase(
                                    s1.getWorkspaceFileInfo() == null ? null : s1.getWorkspaceFileInfo().getLastModifiedDate(), 
                                    s2.getWorkspaceFileInfo() == null ? null : s2.getWorkspaceFileInfo().getLastModifiedDate(), 
                                    sort.isAscending());
                }
            });
            break;

        case LOCATION:
            Collections.sort(entries, new Comparator<SynchronizationEntry>() {
                public int compare(SynchronizationEntry s1, SynchronizationEntry s2) {
                    // Orders by the parent folder of each path, so entries of one folder group
                    // together and keep their previous order among themselves.
                    return ComparableUtils.nullSafeCompareToIgnoreCase(PathUtils.getParentPath(s1.getPath()), PathUtils.getParentPath(s2.getPath()), sort.isAscending());
                }
            });
            break;

        case NAME:
            Collections.sort(entries, new Comparator<SynchronizationEntry>() {
                public int compare(SynchronizationEntry s1, SynchronizationEntry s2) {
                    // Orders by the last path element only, so files with equal names in different
                    // folders tie and keep their previous relative order.
                    return ComparableUtils.nullSafeCompareToIgnoreCase(PathUtils.getName(s1.getPath()), PathUtils.getName(s2.getPath()), sort.isAscending());
                }
            });
            break;

        case REPOSITORY_VERSION:
            Collections.sort(entries, new Comparator<SynchronizationEntry>() {
                public int compare(SynchronizationEntry s1, SynchronizationEntry s2) {
                    // Three cases give different keys: no repository info gives null, repository
                    // info without a version gives the string -, and otherwise the version string;
                    // nullSafeCompareVersions decides where - and null fall.
                    return ComparableUtils.nullSafeCompareVersions(
                                    s1.getRepositoryFileInfo() == null ? null : s1.getRepositoryFileInfo().getVersion() == null ? "-" : s1.getRepositoryFileInfo().getVersion(), 
                                    s2.getRepositoryFileInfo() == null ? null : s2.getRepositoryFileInfo().getVersion() == null ? "-" : s2.getRepositoryFileInfo().getVersion(), 
                                    sort.isAscending());
                }
            });
            break;

        case WORKSPACE_FILE_SIZE:
            Collections.sort(entries, new Comparator<SynchronizationEntry>() {
                public int compare(SynchronizationEntry s1, SynchronizationEntry s2) {
                    // Sizes go through the same helper as values; a missing workspace file info
                    // gives a null key.
                    return ComparableUtils.nullSafeCompareToIgnoreCase(
                                    s1.getWorkspaceFileInfo() == null ? null : s1.getWorkspaceFileInfo().getSize(), 
                                    s2.getWorkspaceFileInfo() == null ? null : s2.getWorkspaceFileInfo().getSize(), 
                                    sort.isAscending());
                }
            });
            break;

        case WORKSPACE_STATUS:
            Collections.sort(entries, new Comparator<SynchronizationEntry>() {
                // Builds a string key whose leading digit picks the group: 0 checked out and
                // repository only, 1 checked out in workspace and repository, 2 to 4 marked for
                // add by file status, 5 own checkout in sync, 6 checked out by another user, 7 no
                // checkout, 8 anything else. Branch order matters: a checkout by another user is
                // caught before any file status test, and an in-sync checkout becomes 5 before the
                // 0 and 1 branches are reached.
                private String toSortable(SynchronizationEntry se) {
                    if (se.getCheckoutStatus() == null) {
                        return "7";
                    }
                    else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.CHECKED_OUT && !se.getUserId().equals(currentUserId)) {
                        return "6";
                    }
                    else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.CHECKED_OUT && se.getSynchronizationStatus() == SynchronizationEntry.SynchronizationStatus.IN_SYNC) {
                        return "5";
                    }
                    else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD && se.getFileStatus() == SynchronizationEntry.FileStatus.WORKSPACE_ONLY) {
                        return "4";
                    }
                    else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD && se.getFileStatus() == SynchronizationEntry.FileStatus.WORKSPACE_AND_REPOSITORY) {
                        return "3";
                    }
                    else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD && se.getFileStatus() == SynchronizationEntry.FileStatus.NON_EXISTENT) {
                        return "2";
                    }
                    else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.CHECKED_OUT && se.getFileStatus() == SynchronizationEntry.FileStatus.WORKSPACE_AND_REPOSITORY) {
                        if (se.getRepositoryFileInfo() != null && se.getRepositoryFileInfo().getVersion() != null) {
                            // Appending the version orders rows of groups 0 and 1 by version text
                            // within the group; version 1.2 gives key 11.2, and keys are compared
                            // as text, character by character, not numerically.
                            return "1"+se.getRepositoryFileInfo().getVersion();
                        } 
                        else {
                            return "1";
                        }
                    }
                    else if (se.getCheckoutStatus() == SynchronizationEntry.CheckoutStatus.CHECKED_OUT && se.getFileStatus() == SynchronizationEntry.FileStatus.REPOSITORY_ONLY) {
                        if (se.getRepositoryFileInfo() != null && se.getRepositoryFileInfo().getVersion() != null) {
                            return "0"+se.getRepositoryFileInfo().getVersion();
                        } 
                        else {
                            return "0";
                        }
                    }
                    return "8";
                }
                
                public int compare(SynchronizationEntry s1, SynchronizationEntry s2) {
                    return ComparableUtils.nullSafeCompareToIgnoreCase(toSortable(s1), toSortable(s2), sort.isAscending());        
                }
            });
            break;

        default:
            // Any column without a case here is rejected; resort asserts the column is not null
            // before calling, and search skips sorting when it is null.
            throw new IllegalArgumentException("Unsupported column sort:"+ sort.getColumn());
        }
    }
    
    /**
     * Fetches query results from cache.
     * 
     * @param token Search token
     * @return Cached query results
     */
    private QueryResults doLoadCacheResults(SynchronizationSearchToken token) throws SynchronizationEntrySearchException {
        // Resolves the token in two steps, session map then token entry, and raises the same
        // exception for either miss, so callers cannot tell an ended session from a cleared
        // search. A placeholder from getQuery counts as present, so the returned results may be
        // null.
        String sessionId = ApplicationSessionContextHolder.getApplicationSessionId();
        Map<SynchronizationSearchToken,QueryResults> results =searchCache.get(sessionId);
        if (results == null) {
            LOG.info("Results no longer exist for session id "+sessionId);
            LOG.info("Query cache: "+searchCache);
            throw new SynchronizationEntrySearchException("Synchronization search results no longer exist with id "+token.getIdentifier());
        }
        QueryResults queryResults = results.get(token);
        if (queryResults == null) {
            LOG.info("Results no longer exist for search "+token);
            LOG.info("Query cache: "+searchCache);
            throw new SynchronizationEntrySearchException("Synchronization search results no longer exist with id "+token.getIdentifier());
        }
        return queryResults;
    }
    
    /**
     * Convert items to workspace items.
     * @param items Items to convert
     * @param cachedItems Cached items to check against for "processed" flag.
     * @return Workspace items
     */
    private List<WorkspaceItems> toWorkspaceItems(Set<SynchronizationSearchResultItem> items, List<SynchronizationSearchResultItem> cachedItems) {
        // Groups the requested items by workspace identifier into one WorkspaceItems per workspace
        // holding their paths, skipping any item whose cached counterpart was already processed.
        // Matching is by item identifier against the cached list, so callers may pass their own
        // copies of the rows.
        Map<String,List<String>> map = new HashMap<String,List<String>>();
        for (SynchronizationSearchResultItem i : items) {
            boolean processed = false;
            for (SynchronizationSearchResultItem j : cachedItems) {
                if (!j.getIdentifier().equals(i.getIdentifier())) {
                    continue;
                }
                // Locking the cached row makes the check and the set one step, so when two
                // requests name the same row at once only one of them sees it unprocessed and
                // passes it on.
                synchronized (j) {
                    if (j.isProcessed()) {
                        processed = true;
                    } 
                    else {
                        j.setProcessed(true);
                    }
                }
                break;
            }
            // An item with no cached row of the same identifier keeps processed false and is still
            // passed on.
            if (processed) {
                continue;
            }
            
            // Items a.sas and b.sas in workspace W1 and c.sas in W2 produce two WorkspaceItems, W1
            // with two paths and W2 with one, listed in HashMap order.
            List<String> paths = map.get(i.getWorkspaceIdentifier());
            if (paths == null) {
                paths = new ArrayList<String>();
                map.put(i.getWorkspaceIdentifier(), paths);
            }
            paths.add(i.getPath());
        }
        List<WorkspaceItems> workspaceItems = new ArrayList<WorkspaceItems>();
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            WorkspaceItems wi = new WorkspaceItems();
            wi.setWorkspaceIdentifier(e.getKey());
            wi.setPaths(e.getValue());
            workspaceItems.add(wi);
        }
        return workspaceItems;
    }

    /**
     * Convert items to workspace items.
     * @param items Items to convert
     * @return Workspace items
     */
    private List<WorkspaceItems> toWorkspaceItems(Set<SynchronizationSearchResultItem> items) {
        // Used by the all-item actions, which pass the cached rows themselves: rows already marked
        // processed are skipped, but unlike the overload above nothing is marked here.
        Map<String,List<String>> map = new HashMap<String,List<String>>();
        for (SynchronizationSearchResultItem i : items) {
            if (i.isProcessed()) {
                continue;
            }
            List<String> paths = map.get(i.getWorkspaceIdentifier());
            if (paths == null) {
                paths = new ArrayList<String>();
                map.put(i.getWorkspaceIdentifier(), paths);
            }
            paths.add(i.getPath());
        }
        List<WorkspaceItems> workspaceItems = new ArrayList<WorkspaceItems>();
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            WorkspaceItems wi = new WorkspaceItems();
            wi.setWorkspaceIdentifier(e.getKey());
            wi.setPaths(e.getValue());
            workspaceItems.add(wi);
        }
        return workspaceItems;        
    }

    /** ======= Service dependencies ======= **/

    @Required
    public void setSynchronizationEntryDao(SynchronizationEntryDao synchronizationEntryDao) {
        this.synchronizationEntryDao = synchronizationEntryDao;
    }
    
    @Required
    public void setAdministrativeModeService(AdministrativeModeService administrativeModeService) {
        this.administrativeModeService = administrativeModeService;
    }
    
    @Required
    public void setBatchSynchronizationService(BatchSynchronizationService batchSynchronizationService) {
        this.batchSynchronizationService = batchSynchronizationService;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setWorkspaceService(WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }

    @Required
    public void setUserResourceService(UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }

    /**
     * Sets the action status service that records the outcomes of the batch actions.
     */
    @Required
    public void setInternalActionStatusService(InternalActionStatusService internalActionStatusService) {
        this.internalActionStatusService = internalActionStatusService;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }
    
    /**
     * Sets the limit of items returned by search. Default is 5000.
     */
    public void setSearchLimit(int searchLimit) {
        // Only searches run after the change use the new limit; already cached results keep their
        // rows.
        this.searchLimit = searchLimit;
    }
    
    /**
     * Gets the limit of items returned by search.
     */
    public int getSearchLimit() {
        return searchLimit;
    }
    

    /** ======= Service methods ======= **/

    
    /**
     * {@inheritDoc}
     */
    public SynchronizationQuery getQuery() {
        // The query starts on the current user's workspace with a fresh random token as its
        // identifier.
        SynchronizationQuery query = new SynchronizationQuery();
        query.setWorkspace(userResourceService.getCurrentUserWorkspace());
        query.setToken(new SynchronizationSearchToken(UUID.randomUUID().toString()));
        String sessionId = ApplicationSessionContextHolder.getApplicationSessionId();
        Map<SynchronizationSearchToken,QueryResults> results;
        // The get-or-create runs under a lock on the outer map, so two concurrent calls in one
        // session share a single inner map instead of one replacing the other's.
        synchronized (searchCache) {
            results = searchCache.get(sessionId);
            if (results == null) {
                results = new ConcurrentHashMap<SynchronizationSearchToken,QueryResults>();
                searchCache.put(sessionId, results);
            }
        }
        // The session's token map is created once and reused, so earlier tokens of the same
        // session keep resolving. The empty placeholder is what makes the new token pass the
        // existence checks in search.
        results.put(query.getToken(), new QueryResults());
        
        return query;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly=true)
    public SynchronizationSearchResultsInfo search(SynchronizationQuery query) throws SynchronizationEntrySearchException {
        // Query, workspace and mode must be set; the token is checked afterwards through the
        // cache.
        Assert.notNull(query, "Synchronization query is required");
        Assert.notNull(query.getWorkspace(), "Synchronization query workspace is required");
        Assert.notNull(query.getQueryMode(), "Synchronization query mode is required");
        
        // ADMIN mode needs the session to already be in administrative mode; MANAGE mode passes
        // with the administrative-mode privilege and otherwise goes to checkPrivilege for the
        // manage-checked-out-files privilege. Any other mode has no check here.
        if (query.getQueryMode() == SynchronizationQuery.QueryMode.ADMIN) {
            if (!administrativeModeService.isInAdministrativeMode()) {
                throw new IllegalStateException("Synchronization query is set to administrative mode - this requires the current session to be in administrative mode.");
            }
        }
        else if (query.getQueryMode() == SynchronizationQuery.QueryMode.MANAGE) {
            if (!accessDecisionManager.hasPrivilege(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE)) {
                accessDecisionManager.checkPrivilege(DepotPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES);
            }
        }

        // Fails with SynchronizationEntrySearchException unless getQuery registered this token in
        // the current session.
        doLoadCacheResults(query.getToken());
        
        // A new holder is built rather than filling the placeholder, and it is only stored under
        // the token at the end, so readers keep seeing the previous entry while the query runs.
        QueryResults queryResults = new QueryResults();
        queryResults.query = query;
        queryResults.results = synchronizationEntryDao.findByQuery(query, searchLimit);
        
        // Measured on the raw DAO rows before filtering: with the default limit, 5000 returned
        // rows set the flag even if filtering later keeps fewer.
        boolean limitReached = queryResults.results.size() == searchLimit;
        
        // Check that the cached results still exist after running the query
        doLoadCacheResults(query.getToken());
        
        // Populate statuses + current version. Ignore entries that cannot be populated or
        // whose repository information cannot be found.
        boolean isInAdministrativeMode = administrativeModeService.isInAdministrativeMode();
        // Workspaces are looked up once per identifier within this call; entries of other users
        // get no workspace and pass null to populateSynchronizationEntry.
        Map<String,Workspace> workspaceCache = new HashMap<String,Workspace>();
        List<SynchronizationSearchResultItem> safeResults = new ArrayList<SynchronizationSearchResultItem>(queryResults.results.size());
        String maxVersion = null;
        for (SynchronizationSearchResultItem se : queryResults.results) {
            Workspace ws = null;

            /** If it is not my synchronization entry then don't load the workspace **/
            if (ServerSecurityContext.getCurrentUserId().equals(se.getUserId())) {
                ws = workspaceCache.get(se.getWorkspaceIdentifier());
                if (ws == null) {
                    try {
                        ws = workspaceService.getWorkspaceByIdentifier(se.getWorkspaceIdentifier());
                    } 
                    catch (WorkspaceNotFoundException e) {
                        LOG.error("Workspace was not found - ignoring these entries", e);
                        // An entry whose workspace cannot be found is dropped from the results
                        // instead of failing the whole search.
                        continue;
                    }
                    workspaceCache.put(ws.getIdentifier(), ws);
                }
            }

            // Outside administrative mode an entry is dropped when populating fails, or when it
            // has no repository info and is not marked for add. In administrative mode
            // short-circuit evaluation skips the populate call entirely and keeps every entry as
            // the DAO returned it.
            if (!isInAdministrativeMode && !SynchronizationUtils.populateSynchronizationEntry(workspaceService, repositoryService, ws, se, true) 
                    || !isInAdministrativeMode && se.getCheckoutStatus() != SynchronizationEntry.CheckoutStatus.MARKED_FOR_ADD && se.getRepositoryFileInfo() == null) {
                /** Do not process items for which the file does not exist in the repository - in normal (non-admin) mode except those marked for add, because
                 *  those items will not have any repository information
                 **/
                continue;
            }
            // Keeps the greatest repository version among the kept entries, starting from null, as
            // ordered by nullSafeCompareVersions; entries without repository info leave it
            // unchanged.
            if (se.getRepositoryFileInfo() != null && ComparableUtils.nullSafeCompareVersions(maxVersion, se.getRepositoryFileInfo().getVersion(), true) < 0) {
                maxVersion = se.getRepositoryFileInfo().getVersion();
            }
            safeResults.add(se);
        }
        queryResults.results = safeResults;

        /** Initialise results **/
        SynchronizationSearchResultsInfo ret = new SynchronizationSearchResultsInfo();
        ret.setQuery(query);
        ret.setMaxVersion(maxVersion);
        // Counts the filtered rows, so it can be lower than the DAO row count that limitReached
        // was measured on.
        ret.setRowCount(queryResults.results.size());
        ret.setLimitReached(limitReached);
        
        LOG.info("Cached query results: "+ret);
        
        /** Sort entries **/
        if (query.getSort() != null && query.getSort().getColumn() != null) {
            // Sorting happens once here on the cached list, so getResults pages through it in sort
            // order without sorting again.
            doSort(queryResults.results, query.getSort());
        }

        // Checked again just before storing, so a search whose token was cleared while rows were
        // processed fails rather than being stored.
        doLoadCacheResults(query.getToken());
        Map<SynchronizationSearchToken,QueryResults> sessionResults = searchCache.get(ApplicationSessionContextHolder.getApplicationSessionId());
        if (sessionResults == null) {
            throw new SynchronizationEntrySearchException("Synchronization search results no longer exist with id "+query.getToken().getIdentifier());
        }
        // Replaces the placeholder or an earlier result of the same token; from here getResults,
        // resort and the batch actions see these rows.
        sessionResults.put(query.getToken(), queryResults);
        
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    public List<SynchronizationSearchResultItem> getResults(SynchronizationSearchToken token, int fromRow, int toRow) throws SynchronizationEntrySearchException {
        // Rows are 1-based and inclusive, so fromRow must be at least 1 and toRow not below it.
        Assert.notNull(token, "Synchronization search token is required");
        Assert.hasText(token.getIdentifier(), "Synchronization search token identifier is required");
        Assert.isTrue(fromRow > 0, "Starting row requested must be greater than 0");
        Assert.isTrue(toRow >= fromRow, "Ending row requested must be greater than or equal to the starting row requested");
        
        LOG.info("Loading rows "+fromRow+" to "+toRow+" for search "+token);
        
        QueryResults queryResults = doLoadCacheResults(token);
        
        // A token that was registered but never searched gives an empty page instead of an error.
        if (queryResults.results == null) {
            return new ArrayList<SynchronizationSearchResultItem>();
        }
        
        // Rows are numbered starting at 1
        int fromIndex = fromRow-1;
        // A 1-based inclusive toRow equals the 0-based exclusive end index. With 15 rows, rows 11
        // to 20 clamp toIndex to 15 and return 5 items; rows 21 to 30 clamp both indexes to 15 and
        // return an empty list.
        int toIndex = toRow;
        if (queryResults.results.size() < toIndex) {
            toIndex = queryResults.results.size();
        }
        if (fromIndex > toIndex) {
            fromIndex = toIndex;
        }
        
        // The page is a new list holding the cached row objects, so changing the list leaves the
        // cache alone but changing a row does not.
        List<SynchronizationSearchResultItem> ret = new ArrayList<SynchronizationSearchResultItem>(toIndex-fromIndex);
        ret.addAll(queryResults.results.subList(fromIndex, toIndex));
        return ret;
    }
    

    /**
     * {@inheritDoc}
     */
    public void clearResults(SynchronizationSearchToken token) {
        // Removes only this token from the current session's map; an unknown token or session is
        // ignored, and the session's other searches stay.
        Assert.notNull(token, "Synchronization search token is required");
        Assert.hasText(token.getIdentifier(), "Synchronization search token identifier is required");
        LOG.info("Removing synchronization search results for: "+token);
        String sessionId = ApplicationSessionContextHolder.getApplicationSessionId();
        Map<SynchronizationSearchToken, QueryResults> results =searchCache.get(sessionId);
        if (results != null) {
            results.remove(token);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean resultsExist(SynchronizationSearchToken token) {
        // True for a registered placeholder as well as a completed search, since only the presence
        // of an entry is tested.
        Assert.notNull(token, "Synchronization search token is required");
        Assert.hasText(token.getIdentifier(), "Synchronization search token identifier is required");
        String sessionId = ApplicationSessionContextHolder.getApplicationSessionId();
        Map<SynchronizationSearchToken, QueryResults> results =searchCache.get(sessionId);
        if (results == null) {
            return false;
        }
        if (results.get(token) == null) {
            return false;
        }
        return true;
    }
    

    /**
     * {@inheritDoc}
     */
    public void resort(SynchronizationSearchToken token, SynchronizationSort sort) throws SynchronizationEntrySearchException {
        Assert.notNull(token, "Synchronization search token is required");
        Assert.hasText(token.getIdentifier(), "Synchronization search token identifier is required");
        Assert.notNull(sort, "Synchronization sort is required");
        Assert.notNull(sort.getColumn(), "Synchronization sort column is required");

        LOG.info("Sorting search "+token+" with "+sort);
        
        // Sorts the cached list in place; a placeholder without rows is left alone.
        QueryResults queryResults = doLoadCacheResults(token);
        if (queryResults.results == null) {
            return;
        }
        doSort(queryResults.results, sort);
        // The session map is looked up again after sorting; if onEvent removed it meanwhile, the
        // call fails instead of writing the list back.
        Map<SynchronizationSearchToken,QueryResults> sessionResults = searchCache.get(ApplicationSessionContextHolder.getApplicationSessionId());
        if (sessionResults == null) {
            throw new SynchronizationEntrySearchException("Synchronization search results no longer exist with id "+token.getIdentifier());
        }
        sessionResults.put(token, queryResults);
    }
    

    /**
     * {@inheritDoc}
     */
    public ActionStatus undoCheckoutItems(SynchronizationSearchToken token, Set<SynchronizationSearchResultItem> items) {
        // Argument checks run before the try block, so their exceptions reach the caller; every
        // later failure is returned as an error status keyed by the token identifier.
        Assert.notNull(token, "Synchronization search token is required");
        Assert.hasText(token.getIdentifier(), "Synchronization search token identifier is required");
        Assert.notEmpty(items, "Synchronization search result items are required");
        
        try {
            LOG.info("Undo checkout for "+items.size()+" records being processed for search "+token);
            QueryResults queryResults = doLoadCacheResults(token);
            // Marks the matched cached rows processed while building the batch, so repeating the
            // request with the same rows sends nothing for them.
            return batchSynchronizationService.undoCheckout(toWorkspaceItems(items, queryResults.results));
        } 
        catch (SynchronizationEntrySearchException e) {
            // The token or session is gone: reported as error.resultsMissing instead of thrown.
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.undoCheckout.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.resultsMissing");
            return ash.endAndGetActionStatus();
        }
        catch (Throwable t) {
            // Any other failure, errors included, is logged and returned as error.unexpectedError
            // carrying the message text.
            LOG.error("An unexpected error occurred undoing checkout of items", t);
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.undoCheckout.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.unexpectedError", t.getMessage());
            return ash.endAndGetActionStatus();
        }
    }

    /**
     * {@inheritDoc}
     */
    public ActionStatus undoCheckoutAll(SynchronizationSearchToken token) {
        Assert.notNull(token, "Synchronization search token is required");
        Assert.hasText(token.getIdentifier(), "Synchronization search token identifier is required");
        
        try {
            LOG.info("Undo checkout for search "+token);
            QueryResults queryResults = doLoadCacheResults(token);
            // The rows are copied into a set before clearResults removes the token, so the batch
            // still has them while the search itself is gone and later use of the token fails.
            Set<SynchronizationSearchResultItem> items = new HashSet<SynchronizationSearchResultItem>(queryResults.results);
            clearResults(token);
            
            // Rows already marked processed by earlier per-item actions are left out.
            return batchSynchronizationService.undoCheckout(toWorkspaceItems(items));
        }  
        catch (SynchronizationEntrySearchException e) {
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.undoCheckout.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.resultsMissing");
            return ash.endAndGetActionStatus();
        }
        catch (Throwable t) {
            LOG.error("An unexpected error occurred undoing checkout of items", t);
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.undoCheckout.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.unexpectedError", t.getMessage());
            return ash.endAndGetActionStatus();
        }
    }

    /**
     * Revert items.
     * 
     * {@inheritDoc}
     */
    public ActionStatus revertItems(SynchronizationSearchToken token, Set<SynchronizationSearchResultItem> items) {
        Assert.notNull(token, "Synchronization search token is required");
        Assert.hasText(token.getIdentifier(), "Synchronization search token identifier is required");
        Assert.notEmpty(items, "Synchronization search result items are required");
        
        try {
            LOG.info("Revert for "+items.size()+" records being processed for search "+token);
            QueryResults queryResults = doLoadCacheResults(token);
            // Same matching and marking as undoCheckoutItems, then the grouped paths go to the
            // batch revert.
            return batchSynchronizationService.revert(toWorkspaceItems(items, queryResults.results));
        } 
        catch (SynchronizationEntrySearchException e) {
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.revert.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.resultsMissing");
            return ash.endAndGetActionStatus();
        }
        catch (Throwable t) {
            LOG.error("An unexpected error occurred reverting items", t);
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.revert.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.unexpectedError", t.getMessage());
            return ash.endAndGetActionStatus();
        }
    }

    /**
     * Revert all search result items.
     * 
     * {@inheritDoc}
     */
    public ActionStatus revertAll(SynchronizationSearchToken token) {
        Assert.notNull(token, "Synchronization search token is required");
        Assert.hasText(token.getIdentifier(), "Synchronization search token identifier is required");
        
        try {
            LOG.info("Revert for search "+token);
            QueryResults queryResults = doLoadCacheResults(token);
            // Copied before clearing, as in undoCheckoutAll, so the search is discarded once the
            // revert starts.
            Set<SynchronizationSearchResultItem> items = new HashSet<SynchronizationSearchResultItem>(queryResults.results);
            clearResults(token);
            
            return batchSynchronizationService.revert(toWorkspaceItems(items));
        }  
        catch (SynchronizationEntrySearchException e) {
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.revert.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.resultsMissing");
            return ash.endAndGetActionStatus();
        }
        catch (Throwable t) {
            LOG.error("An unexpected error occurred reverting items", t);
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.revert.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.unexpectedError", t.getMessage());
            return ash.endAndGetActionStatus();
        }
    }

    /**
     * {@inheritDoc}
     */
    public ActionStatus checkinItems(SynchronizationSearchToken token, Set<VersionSpecification> checkinSpecifications, String comment) {
        Assert.notNull(token, "Synchronization search token is required");
        Assert.hasText(token.getIdentifier(), "Synchronization search token identifier is required");
        Assert.notEmpty(checkinSpecifications, "Check in specifications are required");
        
        try {
            LOG.info("Check in for "+checkinSpecifications.size()+" records being processed for search "+token);
            QueryResults queryResults = doLoadCacheResults(token);

            // For each requested specification, the first cached row of the query's workspace with
            // the same path and not yet processed is marked and the specification kept; a
            // specification with no such row is dropped without error, and rows of other
            // workspaces never match.
            List<VersionSpecification> toProcess = new ArrayList<VersionSpecification>(checkinSpecifications.size());
            for (VersionSpecification vs : checkinSpecifications) {
                for (SynchronizationSearchResultItem e : queryResults.results) {
                    if (!e.getWorkspaceIdentifier().equals(queryResults.query.getWorkspace().getIdentifier()) 
                            || !e.getPath().equals(vs.getPath())
                            || e.isProcessed()) {
                        continue;
                    }
                    e.setProcessed(true);
                    toProcess.add(vs);
                    break;
                }
            }
            
            // All kept specifications are checked in to the query's workspace with one shared
            // comment.
            return batchSynchronizationService.checkin(queryResults.query.getWorkspace(), toProcess, comment);
        } 
        catch (SynchronizationEntrySearchException e) {
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.checkin.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.resultsMissing");
            return ash.endAndGetActionStatus();
        }
        catch (Throwable t) {
            LOG.error("An unexpected error occurred checking items in to the repository", t);
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.checkin.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.unexpectedError", t.getMessage());
            return ash.endAndGetActionStatus();
        }
    }

    /**
     * {@inheritDoc}
     */
    public ActionStatus checkinAll(SynchronizationSearchToken token, CheckinSpecifier cs) {
        Assert.notNull(token, "Synchronization search token is required");
        Assert.hasText(token.getIdentifier(), "Synchronization search token identifier is required");
        Assert.notNull(cs, "Check in specifier is required");
        Assert.notNull(cs.getVersionType(), "Check in specifier version type is required");
        // A custom version string is required only when CUSTOM is chosen; MAJOR and MINOR derive
        // one per file.
        if (cs.getVersionType() == CheckinSpecifier.VersionType.CUSTOM) {
            Assert.hasText(cs.getCustomVersion(), "Custom version is required");
        }
        
        try {
            LOG.info("Check in for search "+token);
            QueryResults queryResults = doLoadCacheResults(token);
            
            // The local reference keeps the rows after clearResults drops the token, so the search
            // is discarded before the batch runs.
            List<SynchronizationSearchResultItem> items = queryResults.results;
            clearResults(token);
            
            List<VersionSpecification> toProcess = new ArrayList<VersionSpecification>(queryResults.results.size());
            for (SynchronizationSearchResultItem e : items) {
                if (e.isProcessed()) {
                    continue;
                }
                
                VersionSpecification vs = new VersionSpecification();
                vs.setPath(e.getPath());
                String version = null;
                // When versioning for new files is off, every row gets a null version whatever
                // version type was chosen.
                if (!cs.isEnableVersioningForNewFiles()) {
                    version = null;
                }
                else if (cs.getVersionType() == CheckinSpecifier.VersionType.MAJOR) {
                    if (e.getRepositoryFileInfo() != null && e.getRepositoryFileInfo().getVersion() != null) {
                        Integer[] i = ComparableUtils.parseVersion(e.getRepositoryFileInfo().getVersion());
                        // Increments the first number parsed from the current version and appends
                        // .0, so a first number of 2 gives 3.0; a file with no repository version
                        // starts at 1.0.
                        version = new StringBuilder().append(Integer.toString(++i[0])).append(".0").toString();
                    }
                    else {
                        version = "1.0";
                    }
                }
                else if (cs.getVersionType() == CheckinSpecifier.VersionType.MINOR) {
                    if (e.getRepositoryFileInfo() != null && e.getRepositoryFileInfo().getVersion() != null) {
                        Integer[] i = ComparableUtils.parseVersion(e.getRepositoryFileInfo().getVersion());
                        // Keeps the first parsed number and increments the second, so numbers 2
                        // and 3 give 2.4; a file with no repository version starts at 0.1.
                        version = new StringBuilder().append(i[0].toString()).append(".").append(Integer.toString(++i[1])).toString();
                    }
                    else {
                        version = "0.1";
                    }
                }
                else {
                    // The same custom version is applied to every row.
                    version = cs.getCustomVersion();
                }
                vs.setVersion(version);
                toProcess.add(vs);
            }
            
            // Rows marked processed were skipped above, and the comment comes from the specifier.
            return batchSynchronizationService.checkin(queryResults.query.getWorkspace(), toProcess, cs.getComment());

        } 
        catch (SynchronizationEntrySearchException e) {
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.checkin.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.resultsMissing");
            return ash.endAndGetActionStatus();
        }
        catch (Throwable t) {
            LOG.error("An unexpected error occurred checking items in to the repository", t);
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("SynchronizationService.checkin.status"));
            ash.addActionStatusEntry(token.getIdentifier(), "error.unexpectedError", t.getMessage());
            return ash.endAndGetActionStatus();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onEvent(Event<?> event) {
        // Only the destroyed-authenticated-session event is handled, and its session identifier is
        // used as the outer cache key; other events are ignored.
        if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event.getClass())) {
            ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDestroyedEvent = (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent)event;
            ApplicationSession applicationSession = authSessionDestroyedEvent.getSource();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Removing synchronization search results for session "+applicationSession.getIdentifier());
            }
            // Dropping the whole inner map discards every search of the session at once; later
            // calls with those tokens get SynchronizationEntrySearchException or an
            // error.resultsMissing status.
            Map<SynchronizationSearchToken, QueryResults> results = searchCache.remove(applicationSession.getIdentifier());
            if (results != null) {
                LOG.info("Removing "+results.hashCode()+" synchronization search results for: "+applicationSession.getIdentifier());
            }
        }
    }

    // Forms naming the search by the identifier of its token; the batch actions record their outcome

    @Override
    public void resort(String searchId, SynchronizationSort sort) throws SynchronizationEntrySearchException {
        resort(new SynchronizationSearchToken(searchId), sort);
    }

    @Override
    public List<SynchronizationSearchResultItem> getResults(String searchId, int first, int max) throws SynchronizationEntrySearchException {
        // first and max are passed on as fromRow and toRow, so they carry the same 1-based
        // inclusive meaning.
        return getResults(new SynchronizationSearchToken(searchId), first, max);
    }

    @Override
    public void clearResults(String searchId) {
        clearResults(new SynchronizationSearchToken(searchId));
    }

    @Override
    public boolean resultsExist(String searchId) {
        return resultsExist(new SynchronizationSearchToken(searchId));
    }

    @Override
    public int getRowCount(String searchId) throws SynchronizationEntrySearchException {
        // Returns 0 for a registered but unsearched token and throws when the token or session is
        // gone.
        QueryResults queryResults = doLoadCacheResults(new SynchronizationSearchToken(searchId));
        return (queryResults.results == null) ? 0 : queryResults.results.size();
    }

    @Override
    public ActionStatusToken undoCheckoutItems(String searchId, List<SynchronizationSearchResultItem> items) {
        // The list is copied into a set, so duplicate rows collapse by their equals, and the
        // returned status is recorded to give the caller a token.
        return internalActionStatusService.internalRecordActionStatus(undoCheckoutItems(new SynchronizationSearchToken(searchId),
                new HashSet<SynchronizationSearchResultItem>(items)));
    }

    @Override
    public ActionStatusToken undoCheckoutAll(String searchId) {
        return internalActionStatusService.internalRecordActionStatus(undoCheckoutAll(new SynchronizationSearchToken(searchId)));
    }

    @Override
    public ActionStatusToken revertItems(String searchId, List<SynchronizationSearchResultItem> items) {
        return internalActionStatusService.internalRecordActionStatus(revertItems(new SynchronizationSearchToken(searchId),
                new HashSet<SynchronizationSearchResultItem>(items)));
    }

    @Override
    public ActionStatusToken revertAll(String searchId) {
        return internalActionStatusService.internalRecordActionStatus(revertAll(new SynchronizationSearchToken(searchId)));
    }

    @Override
    public ActionStatusToken checkinItems(String searchId, Set<VersionSpecification> versions, String comments) {
        return internalActionStatusService.internalRecordActionStatus(checkinItems(new SynchronizationSearchToken(searchId),
                versions, comments));
    }

    @Override
    public ActionStatusToken checkinAll(String searchId, SynchronizationCheckinSpecification checkinSpecification) {
        // The client specification is converted to a CheckinSpecifier by
        // SynchronizationServiceImpl.toCheckinSpecifier before the same checkinAll logic runs.
        return internalActionStatusService.internalRecordActionStatus(checkinAll(new SynchronizationSearchToken(searchId),
                SynchronizationServiceImpl.toCheckinSpecifier(checkinSpecification)));
    }
}
