package com.ralnoro.lsaf.svcs.content.trashcan.client.query;

import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemSearchException;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;

import java.util.List;
import java.util.Set;

/**
 * Service that defines operations for performing search queries against TrashcanItems.
 * 
 * 
 */
public interface TrashcanSearchService {

    /**
     * Gets the maximum number of rows that will be returned by a search.
     * 
     * @return Maximum number of rows that will be returned by a search.
     */
    public int getSearchLimit();

    /**
     * Gets the last search that was performed.
     * 
     * @return Last TrashcanQuery that was performed.
     */
    public TrashcanQuery getQuery();

    /**
     * Performs the given search.
     * 
     * @param query Search query.
     * @return SearchResultsInfo containing the search ID and total number of rows of search results.
     * @throws TrashcanItemSearchException if any exception occurs while searching.
     */
    public SearchResultsInfo search(TrashcanQuery query) throws TrashcanItemSearchException;

    /**
     * Re-sorts the given search.
     * 
     * @param searchId Token of the search to re-sort.
     * @param sort Sort query.
     * @throws TrashcanItemSearchException if any exception occurs while sorting.
     */
    public void resort(String searchId, TrashcanSort sort) throws TrashcanItemSearchException;

    /**
     * Gets the given results for the search token.
     * 
     * @param searchId Token of the search for which to retrieve the items.
     * @param first 0-based first record to return.
     * @param max Max number of records to return.
     * @return List of returned items.
     * @throws TrashcanItemSearchException if any exception occurs while retrieving the results.
     */
    public List<TrashcanSearchResultItem> getResults(String searchId, int first, int max)
                    throws TrashcanItemSearchException;

    /**
     * Clears the results of the given search token.
     * 
     * @param searchId Token of the search for which to clear the results.
     */
    public void clearResults(String searchId);

    /**
     * Determines whether there are results that exist for the given search token.
     * 
     * @param searchId Token of the search.
     * @return true if results exist for the token, or false otherwise.
     */
    public boolean resultsExist(String searchId);

    /**
     * Gets the number of rows for the given results.
     * 
     * @param searchId Token of the search.
     * @return The number of rows for the given results.
     * @throws TrashcanItemSearchException if any exception occurs while retrieving the rowcount.
     */
    public int getRowCount(String searchId) throws TrashcanItemSearchException;

    /**
     * Performs a batch restore operation on all of the items found by the search.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @return ActionStatusToken representing the batch operation that was submitted.
     */
    public ActionStatusToken batchRestoreAll(String searchId);

    /**
     * Performs a batch delete operation on all of the items found by the search.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @return ActionStatusToken representing the batch operation that was submitted.
     */
    public ActionStatusToken batchDeleteAll(String searchId);

    /**
     * Performs a batch restore operation on the items in the given list.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @param paths List of paths for the items on which to do the operation.
     * @return ActionStatusToken representing the batch operation that was submitted.
     * @see #batchRestoreByIds
     */
    public ActionStatusToken batchRestore(String searchId, Set<String> paths);

    /**
     * Performs a batch restore operation on the items in the given list.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @param itemIds List of itemIds for the items on which to do the operation.
     * @return ActionStatusToken representing the batch operation that was submitted.
     */
    public ActionStatusToken batchRestoreByIds(String searchId, Set<String> itemIds);

    /**
     * Performs a batch delete operation on the items in the given list.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @param paths List of paths for the items on which to do the operation.
     * @return ActionStatusToken representing the batch operation that was submitted.
     * @see #batchDeleteByIds
     */
    public ActionStatusToken batchDelete(String searchId, Set<String> paths);

    /**
     * Performs a batch delete operation on the items in the given list.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @param itemIds List of itemIds for the items on which to do the operation.
     * @return ActionStatusToken representing the batch operation that was submitted.
     */
    public ActionStatusToken batchDeleteByIds(String searchId, Set<String> itemIds);
}
