package com.ralnoro.lsaf.svcs.content.synchronization.client.query;

import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationEntrySearchException;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;

import java.util.List;
import java.util.Set;

/**
 * Service that defines operations for performing search queries against SynchronizationEntries.
 * 
 * 
 */
public interface SynchronizationSearchService {

    /**
     * Gets the maximum number of rows that will be returned by a search.
     * 
     * @return Maximum number of rows that will be returned by a search.
     */
    public int getSearchLimit();

    /**
     * Gets the last search that was performed.
     * 
     * @return Last SynchronizationQuery that was performed.
     */
    public SynchronizationQuery getQuery();

    /**
     * Performs the given search.
     * 
     * @param query Search query.
     * @return SearchResultsInfo containing the search ID and total number of rows of search results.
     * @throws SynchronizationEntrySearchException if any exception occurs while searching.
     */
    public SynchronizationSearchResultsInfo search(SynchronizationQuery query) throws SynchronizationEntrySearchException;

    /**
     * Re-sorts the given search.
     * 
     * @param searchId Token of the search to re-sort.
     * @param sort Sort query.
     * @throws SynchronizationEntrySearchException if any exception occurs while sorting.
     */
    public void resort(String searchId, SynchronizationSort sort) throws SynchronizationEntrySearchException;

    /**
     * Gets the given results for the search token.
     * 
     * @param searchId Token of the search for which to retrieve the items.
     * @param first 0-based first record to return.
     * @param max Max number of records to return.
     * @return List of returned items.
     * @throws SynchronizationEntrySearchException if any exception occurs while retrieving the results.
     */
    public List<SynchronizationSearchResultItem> getResults(String searchId, int first, int max)
                    throws SynchronizationEntrySearchException;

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
     * @throws SynchronizationEntrySearchException if any exception occurs while retrieving the rowcount.
     */
    public int getRowCount(String searchId) throws SynchronizationEntrySearchException;

    /**
     * Performs an undo-checkout operation on the items in the given list.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @param items List of items on which to do the operation.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken undoCheckoutItems(String searchId, List<SynchronizationSearchResultItem> items);

    /**
     * Performs an undo-checkout operation on all of the items found by the search.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken undoCheckoutAll(String searchId);

    /**
     * Performs a revert operation on the items in the given list.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @param items List of items on which to do the operation.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken revertItems(String searchId, List<SynchronizationSearchResultItem> items);

    /**
     * Performs a revert operation on all of the items found by the search.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken revertAll(String searchId);

    /**
     * Performs a checkin operation on the items in the given list.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @param versions Set of VersionSpecifications on which to do the operation. Must contain all checked-out versions
     *            related to each item to check in.
     * @param comments Checkin comments.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken checkinItems(String searchId, Set<VersionSpecification> versions, String comments);

    /**
     * Performs a checkin operation on all of the items found by the search.
     * 
     * @param searchId SearchResultToken ID for which to do the operation.
     * @param checkinSpecification Stores the comments and checkin specifications to be used on all checked out files for which
     *            the requesting user has version control permissions for all related hierarchy items across all projects.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken checkinAll(String searchId, SynchronizationCheckinSpecification checkinSpecification);

    // Forms taking the token of the search, used by the server components and the API adapters

    public List<SynchronizationSearchResultItem> getResults(SynchronizationSearchToken token, int fromRow, int toRow)
                    throws SynchronizationEntrySearchException;

    public void clearResults(SynchronizationSearchToken token);
}
