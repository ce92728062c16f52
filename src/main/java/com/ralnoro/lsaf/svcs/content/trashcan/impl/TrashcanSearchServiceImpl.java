/*
 * Runs trashcan searches for the calling application session and caches their results so they can
 * be paged, re-sorted and then restored or deleted in batch. A caller first takes a query from
 * getQuery, which registers an empty entry under a new token; search fills that entry from the
 * trashcan service, getResults, resort and getRowCount read it, and the batch methods hand
 * not-yet-processed trashcan paths to the batch trashcan service. All state lives in searchCache,
 * keyed by the session id from ApplicationSessionContextHolder and then by token, so a token is
 * only found from the session that created it. A destroyed-session event drops all of that
 * session's entries.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.impl;

import com.ralnoro.lsaf.svcs.content.trashcan.client.BatchTrashcanService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItemQuery;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItemsInfo;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemSearchException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.query.TrashcanQuery;
import com.ralnoro.lsaf.svcs.content.trashcan.client.query.TrashcanSearchResultItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.query.TrashcanSearchService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.query.TrashcanSort;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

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
import org.springframework.util.Assert;

/**
 * Searches the recycle bin through the trashcan service and keeps the results of each search of an application
 * session so that they can be paged, re-sorted and restored or deleted in batch.
 */
public class TrashcanSearchServiceImpl implements TrashcanSearchService, EventListener {

    private static final Log log = LogFactory.getLog(TrashcanSearchServiceImpl.class);

    /**
     * The results of one search; processed holds the identifiers of the items already handed to a batch action.
     */
    private static class QueryResults {
        /**
         * Null from getQuery until search stores the list, which tells a prepared token from a
         * search that found nothing.
         */
        List<TrashcanSearchResultItem> results;
        /**
         * A concurrent set, because add is the claim step in doProcessItems: when two batch calls
         * reach one item at once, only one add returns true, so each item goes to a batch action
         * once per stored result set.
         */
        final Set<String> processed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    }

    /**
     * Keyed by application session id, then by search token.
     */
    private final Map<String, Map<String, QueryResults>> searchCache = new ConcurrentHashMap<String, Map<String, QueryResults>>();

    private final MessageSourceAccessor messageSource = TrashcanMessages.getAccessor();

    private TrashcanService trashcanService;
    private BatchTrashcanService batchTrashcanService;
    private InternalActionStatusService internalActionStatusService;
    private UserService userService;

    /**
     * Cap on the rows search keeps, applied after the location filter; 0 lets no row through, and
     * a negative value never matches the size check, so it imposes no cap.
     */
    private int searchLimit = 5000;

    @Required
    public void setTrashcanService(TrashcanService trashcanService) {
        this.trashcanService = trashcanService;
    }

    @Required
    public void setBatchTrashcanService(BatchTrashcanService batchTrashcanService) {
        this.batchTrashcanService = batchTrashcanService;
    }

    @Required
    public void setInternalActionStatusService(InternalActionStatusService internalActionStatusService) {
        this.internalActionStatusService = internalActionStatusService;
    }

    @Required
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    /**
     * Sets the limit of items returned by search. Default is 5000.
     */
    public void setSearchLimit(int searchLimit) {
        this.searchLimit = searchLimit;
    }

    @Override
    public int getSearchLimit() {
        return searchLimit;
    }

    /**
     * A new query with a new token; the earlier searches of the session are kept.
     */
    @Override
    public TrashcanQuery getQuery() {
        TrashcanQuery query = new TrashcanQuery();
        // A random UUID string makes tokens unique, so a new query does not reuse an earlier
        // search's entry.
        query.setToken(UUID.randomUUID().toString());
        String sessionId = ApplicationSessionContextHolder.getApplicationSessionId();
        Map<String, QueryResults> results;
        // Creating the per-session map under the lock keeps two first calls of one session from
        // each putting their own map and losing the other's token.
        synchronized (searchCache) {
            results = searchCache.get(sessionId);
            if (results == null) {
                results = new ConcurrentHashMap<String, QueryResults>();
                searchCache.put(sessionId, results);
            }
        }
        // Registers an empty entry so that search, resultsExist and the other token lookups find
        // this token before any search has run.
        results.put(query.getToken(), new QueryResults());
        return query;
    }

    /**
     * Resolves a token in the caller's session; a blank token fails the assertion, and an unknown
     * token or one from another session throws the search exception with an empty path.
     */
    private QueryResults doLoadCacheResults(String searchId) throws TrashcanItemSearchException {
        Assert.hasText(searchId, "Trashcan search token is required");
        Map<String, QueryResults> results = searchCache.get(ApplicationSessionContextHolder.getApplicationSessionId());
        QueryResults queryResults = (results == null) ? null : results.get(searchId);
        if (queryResults == null) {
            throw new TrashcanItemSearchException("", "Trashcan search results no longer exist with id " + searchId);
        }
        return queryResults;
    }

    @Override
    public SearchResultsInfo search(TrashcanQuery query) throws TrashcanItemSearchException {
        Assert.notNull(query, "Trashcan query is required");
        // Fails early if the token was not issued by getQuery or has been cleared; the returned
        // entry is not kept because it is replaced below.
        doLoadCacheResults(query.getToken());

        TrashcanItemQuery tq = new TrashcanItemQuery();
        tq.setScope(query.getLocation());
        tq.setName(query.getName());
        tq.setDeletedBy(query.getDeletedBy());
        tq.setFromDeletedDate(query.getFromDeletedDate());
        tq.setToDeletedDate(query.getToDeletedDate());

        List<TrashcanItem> items = new ArrayList<TrashcanItem>();
        // The service answers in two steps: a count with a trashcan token, then rows 1 to rowCount
        // fetched in one call under that token.
        TrashcanItemsInfo info = trashcanService.getTrashcanItemsInfoByQuery(tq);
        try {
            if (info.getRowCount() > 0) {
                items.addAll(trashcanService.getTrashcanItemsByQuery(info.getTrashcanToken(), 1, info.getRowCount()));
            }
        } finally {
            // The service-side results are cleared even when fetching fails, since the items have
            // been copied into the list above.
            trashcanService.clearTrashcanItemsInfo(info.getTrashcanToken());
        }

        // without recursion only the items deleted directly from the location
        String location = (query.getLocation() == null || query.getLocation().isEmpty()) ? PathUtils.SEPARATOR : query.getLocation();
        // Shared across the loop so each deleting user is looked up once per search.
        Map<String, String> displayNames = new HashMap<String, String>();
        QueryResults queryResults = new QueryResults();
        queryResults.results = new ArrayList<TrashcanSearchResultItem>(items.size());
        boolean limitReached = false;
        for (TrashcanItem ti : items) {
            // The item's former parent path decides both the non-recursive filter and the location
            // shown and sorted on.
            String deletedLocation = PathUtils.getParentPath(ti.getDeletedPath());
            // Without recurse, an item is kept only if its former parent equals the searched
            // location, with a null or empty location meaning the root separator; items deleted
            // from below that location are skipped.
            if (!query.isRecurse() && !location.equals(deletedLocation)) {
                continue;
            }
            // The check comes before adding, so exactly searchLimit rows are kept and limitReached
            // is set only when a further matching item exists: with a limit of 2 and three
            // matches, the third sets it; with exactly two matches it stays false.
            if (queryResults.results.size() == searchLimit) {
                limitReached = true;
                break;
            }
            queryResults.results.add(toSearchResultItem(ti, deletedLocation, displayNames));
        }

        // Without a sort or column the rows keep the order the trashcan service returned.
        if (query.getSort() != null && query.getSort().getColumn() != null) {
            doSort(queryResults.results, query.getSort());
        }

        // the search may have been cleared meanwhile
        doLoadCacheResults(query.getToken());
        // Fetched again because the session map can also vanish between the check above and this
        // put.
        Map<String, QueryResults> sessionResults = searchCache.get(ApplicationSessionContextHolder.getApplicationSessionId());
        if (sessionResults == null) {
            throw new TrashcanItemSearchException("", "Trashcan search results no longer exist with id " + query.getToken());
        }
        // Replaces the entry from getQuery, including its processed set, so a re-run search can be
        // batch-processed again from scratch.
        sessionResults.put(query.getToken(), queryResults);

        SearchResultsInfo ret = new SearchResultsInfo();
        ret.setToken(query.getToken());
        // The row count is after filtering and the limit, not the trashcan service's count.
        ret.setRowCount(queryResults.results.size());
        ret.setLimitReached(limitReached);
        log.info("Cached trashcan search results for " + query + ": " + ret.getRowCount() + " rows");
        return ret;
    }

    /**
     * Copies every TrashcanItem field into the search item and adds the former parent path and the
     * deleting user's display name.
     */
    private TrashcanSearchResultItem toSearchResultItem(TrashcanItem ti, String deletedLocation, Map<String, String> displayNames) {
        TrashcanSearchResultItem item = new TrashcanSearchResultItem();
        item.setIdentifier(ti.getIdentifier());
        item.setObjectType(ti.getObjectType());
        item.setName(ti.getName());
        item.setPath(ti.getPath());
        item.setSize(ti.getSize());
        item.setCreated(ti.getCreated());
        item.setCreatedBy(ti.getCreatedBy());
        item.setLastModified(ti.getLastModified());
        item.setLastModifiedBy(ti.getLastModifiedBy());
        item.setDeleted(ti.getDeleted());
        item.setDeletedBy(ti.getDeletedBy());
        item.setDeletedDate(ti.getDeletedDate());
        item.setDeletedName(ti.getDeletedName());
        item.setDeletedPath(ti.getDeletedPath());
        item.setDeletedLocation(deletedLocation);

        String userId = ti.getDeletedBy();
        // A null deleting user leaves the display name unset, and the lookup map is never given a
        // null key.
        if (userId != null) {
            String displayName = displayNames.get(userId);
            if (displayName == null) {
                try {
                    displayName = userService.getUserDescriptorByUserId(userId).getDisplayName();
                } catch (UserNotFoundException e) {
                    // an unknown user shows the user id
                    displayName = userId;
                }
                // Stored even when it fell back to the user id, so an unknown user is not looked
                // up again.
                displayNames.put(userId, displayName);
            }
            item.setDeletedByDisplayName(displayName);
        }
        return item;
    }

    /**
     * Sorts the cached list in place, so resort changes what later getResults pages return.
     */
    private void doSort(List<TrashcanSearchResultItem> items, final TrashcanSort sort) {
        Collections.sort(items, new Comparator<TrashcanSearchResultItem>() {
            @Override
            public int compare(TrashcanSearchResultItem t1, TrashcanSearchResultItem t2) {
                // Every column compares through the same helper with the sort's direction; NAME
                // reaches the default branch and orders by the name before deletion, not the
                // current trashcan name.
                switch (sort.getColumn()) {
                case LOCATION:
                    return ComparableUtils.nullSafeCompareToIgnoreCase(t1.getDeletedLocation(), t2.getDeletedLocation(), sort.isAscending());
                case DELETED_BY:
                    return ComparableUtils.nullSafeCompareToIgnoreCase(t1.getDeletedBy(), t2.getDeletedBy(), sort.isAscending());
                case DELETED_BY_DISPLAY_NAME:
                    return ComparableUtils.nullSafeCompareToIgnoreCase(t1.getDeletedByDisplayName(), t2.getDeletedByDisplayName(), sort.isAscending());
                case DELETED_DATE:
                    return ComparableUtils.nullSafeCompareToIgnoreCase(t1.getDeletedDate(), t2.getDeletedDate(), sort.isAscending());
                default:
                    return ComparableUtils.nullSafeCompareToIgnoreCase(t1.getDeletedName(), t2.getDeletedName(), sort.isAscending());
                }
            }
        });
    }

    @Override
    public void resort(String searchId, TrashcanSort sort) throws TrashcanItemSearchException {
        // Unlike search, resort requires a column.
        Assert.notNull(sort, "Trashcan sort is required");
        Assert.notNull(sort.getColumn(), "Trashcan sort column is required");
        QueryResults queryResults = doLoadCacheResults(searchId);
        // A token with no completed search has null results and is left as it is.
        if (queryResults.results != null) {
            doSort(queryResults.results, sort);
        }
    }

    /**
     * Rows are numbered from 1: the rows first to max (inclusive) are returned, as far as there are results.
     */
    @Override
    public List<TrashcanSearchResultItem> getResults(String searchId, int first, int max) throws TrashcanItemSearchException {
        // Example: with 10 rows, first 3 and max 5 give subList(2, 5), rows 3 to 5; first 12 and
        // max 20 clamp both indexes to 10 and give an empty list.
        Assert.isTrue(first > 0, "Starting row requested must be greater than 0");
        Assert.isTrue(max >= first, "Ending row requested must be greater than or equal to the starting row requested");
        QueryResults queryResults = doLoadCacheResults(searchId);
        List<TrashcanSearchResultItem> results = (queryResults.results == null) ? new ArrayList<TrashcanSearchResultItem>() : queryResults.results;
        int fromIndex = Math.min(first - 1, results.size());
        int toIndex = Math.min(max, results.size());
        // The list is a copy, so callers cannot change the cache's order or size, but the items
        // are the cached objects.
        return new ArrayList<TrashcanSearchResultItem>(results.subList(fromIndex, toIndex));
    }

    @Override
    public void clearResults(String searchId) {
        // Removing an unknown token or one with no session map does nothing.
        Assert.hasText(searchId, "Trashcan search token is required");
        Map<String, QueryResults> results = searchCache.get(ApplicationSessionContextHolder.getApplicationSessionId());
        if (results != null) {
            results.remove(searchId);
        }
    }

    @Override
    public boolean resultsExist(String searchId) {
        Assert.hasText(searchId, "Trashcan search token is required");
        Map<String, QueryResults> results = searchCache.get(ApplicationSessionContextHolder.getApplicationSessionId());
        // True for a token from getQuery even before search stored any rows.
        return results != null && results.get(searchId) != null;
    }

    @Override
    public int getRowCount(String searchId) throws TrashcanItemSearchException {
        QueryResults queryResults = doLoadCacheResults(searchId);
        // 0 both before the search runs and when it found nothing.
        return (queryResults.results == null) ? 0 : queryResults.results.size();
    }

    /**
     * The trashcan paths of the items of the search not yet processed that the filter accepts (all of them with a
     * null filter); they count as processed from now on.
     */
    private Set<String> doProcessItems(QueryResults queryResults, Set<String> paths, Set<String> itemIds) {
        Set<String> toProcess = new HashSet<String>();
        if (queryResults.results != null) {
            for (TrashcanSearchResultItem item : queryResults.results) {
                // With both filters null every item is selected; otherwise an item matches by
                // trashcan path or by identifier.
                boolean selected = (paths == null && itemIds == null) || (paths != null && paths.contains(item.getPath()))
                        || (itemIds != null && itemIds.contains(item.getIdentifier()));
                // add returns false for an identifier already claimed, so calling a batch method
                // twice with the same selection hands the items over only once and the second call
                // gets an empty set.
                if (selected && queryResults.processed.add(item.getIdentifier())) {
                    toProcess.add(item.getPath());
                }
            }
        }
        return toProcess;
    }

    private ActionStatusToken doBatch(String searchId, Set<String> paths, Set<String> itemIds, boolean restore) {
        String actionCode = restore ? TrashcanMessages.RESTORE : TrashcanMessages.PERMANANT_DELETE;
        Set<String> toProcess;
        try {
            QueryResults queryResults = doLoadCacheResults(searchId);
            toProcess = doProcessItems(queryResults, paths, itemIds);
            // After a whole-search batch the token is removed, so later paging or batch calls on
            // it fail as missing results.
            if (paths == null && itemIds == null) {
                // the whole search is processed once
                clearResults(searchId);
            }
        } catch (TrashcanItemSearchException e) {
            // A missing search does not throw to the caller; it is recorded as an action status
            // with an error.resultsMissing entry for the token.
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus(actionCode));
            ash.addActionStatusEntry(searchId, "error.resultsMissing");
            return internalActionStatusService.internalRecordActionStatus(ash.endAndGetActionStatus());
        }
        // Nothing left to process still yields a recorded, ended action status with no entries
        // rather than a call to the batch service.
        if (toProcess.isEmpty()) {
            ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus(actionCode));
            return internalActionStatusService.internalRecordActionStatus(ash.endAndGetActionStatus());
        }
        log.info((restore ? "Restoring " : "Deleting ") + toProcess.size() + " items of trashcan search " + searchId);
        // The batch service's own token is returned, so callers get an action status token in all
        // three outcomes.
        return restore ? batchTrashcanService.batchRestore(toProcess) : batchTrashcanService.batchDelete(toProcess);
    }

    @Override
    public ActionStatusToken batchRestoreAll(String searchId) {
        return doBatch(searchId, null, null, true);
    }

    @Override
    public ActionStatusToken batchDeleteAll(String searchId) {
        return doBatch(searchId, null, null, false);
    }

    @Override
    public ActionStatusToken batchRestore(String searchId, Set<String> paths) {
        // The selective variants reject a null or empty set up front, since doBatch treats null as
        // the whole search.
        Assert.notEmpty(paths, "Trashcan item paths are required");
        return doBatch(searchId, paths, null, true);
    }

    @Override
    public ActionStatusToken batchRestoreByIds(String searchId, Set<String> itemIds) {
        Assert.notEmpty(itemIds, "Trashcan item identifiers are required");
        return doBatch(searchId, null, itemIds, true);
    }

    @Override
    public ActionStatusToken batchDelete(String searchId, Set<String> paths) {
        Assert.notEmpty(paths, "Trashcan item paths are required");
        return doBatch(searchId, paths, null, false);
    }

    @Override
    public ActionStatusToken batchDeleteByIds(String searchId, Set<String> itemIds) {
        Assert.notEmpty(itemIds, "Trashcan item identifiers are required");
        return doBatch(searchId, null, itemIds, false);
    }

    /**
     * Drops the searches of a destroyed application session.
     */
    @Override
    public void onEvent(Event<?> event) {
        // Checked by class so subclasses of the destroyed-session event also match; all other
        // events are ignored.
        if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event.getClass())) {
            String sessionId = ((ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) event).getSource().getIdentifier();
            // Removing the whole session map drops every token of that session at once, including
            // ones never searched.
            if (searchCache.remove(sessionId) != null) {
                log.debug("Removed trashcan search results of session " + sessionId);
            }
        }
    }
}
