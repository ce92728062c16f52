package com.ralnoro.lsaf.svcs.work.task.client.query;

/**
 * TaskSearchService
 *
 */
public interface TaskSearchService {

    /**
     * Execute task query
     * 
     * @return TaskSearchResults containing query results
     * @throws TaskSearchException
     */
    TaskSearchResults search(TaskQuery query) throws TaskSearchException;

    /**
     * Returns the initial limit of results a search is performed against. This is used to set the maximumPage size of the
     * search results.
     * 
     * @return the maximum number results allowed.
     */
    int getSearchLimit();
}
