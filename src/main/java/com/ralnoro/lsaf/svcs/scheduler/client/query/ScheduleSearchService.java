package com.ralnoro.lsaf.svcs.scheduler.client.query;

import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;

import java.util.List;

/**
 * A service for searching Schedule records.
 * <p />
 * A search should always be followed by a call to {@link #getResults(String,int,int)} to obtain results or {@link #clearResults(String)} to clear the results from the cache.
 *
 */
public interface ScheduleSearchService {

	/**
	 * Return the maximum number of results by a Scheduler Service search.
	 * @return The maximum number of results to be returned by a search
	 */
	int getSearchLimit();

	/**
	 * Return a <code>ScheduleQuery</code> object initialized for search operations.
	 * @return A <code>ScheduleQuery</code> object
	 */
	ScheduleQuery getQuery();

	/**
	 * Search the schedule objects by the given query.
	 * @param query A <code>ScheduleQuery</code> used to search all schedule objects
	 * @return A <code>SearchResultsInfo</code> indicating the results of the search
	 * @throws ScheduleSearchException if an error occurred while searching records
	 */
	SearchResultsInfo search(ScheduleQuery query) throws ScheduleSearchException;

	/**
	 * Re-sort existing results in a search results object.
	 * @param searchId The search ID
	 * @param scheduleSort The field on which to sort
	 * @throws ScheduleSearchException if an error occurred while searching records
	 */
	void resort(String searchId, ScheduleSort scheduleSort) throws ScheduleSearchException;

 	/**
	 * Return new search results.
 	 * @param searchId The search ID
	 * @param start The row number to begin on (starting from 0)
	 * @param count The number of results to return
	 * @return A list of <code>ScheduleSearchResultItem</code> objects representing results found
	 * @throws ScheduleSearchException if an error occurred while searching records
	 */
	List<ScheduleSearchResultItem> getResults(String searchId, int start, int count) throws ScheduleSearchException;

	/**
	 * Empty the search cache.
 	 * @param searchId The search ID
	 */
	void clearResults(String searchId);

	/**
	 * Indicates if the searchId still is valid w.r.t cached results, i.e it still exists
	 * @param searchId The search ID
	 * @return true if search still exists 
	 */
	boolean resultsExist(String searchId);
}
