package com.ralnoro.hls.search;

import com.ralnoro.hls.search.exception.SearchException;

import java.util.List;

/**
 * Service interface for managing search results.
 * 
 */
public interface SearchService {
    
    /** 
     * Executes the search query and returns an information object about query results.
     * 
     * <p>
     * Raises a {@link SearchException} if the search results can not be obtained.
     * 
     * @param searchQuery the search query object.
     * @return a {@link SearchResultsInfo}instance.
     */
    SearchResultsInfo getSearchResultsInfoByQuery(SearchQuery searchQuery) throws SearchException;
    
    /** 
     * Gets the list of objects that match the search query.
     * 
     * Raises a {@link SearchException} 
     * @param searchToken the search token.
     * @param firstResult the zero-based index of the result object that should be the first element
     *            in the returned list.
     * @param maxResults the maximum number of results to return.
     * @return {@link List} of {@link SearchResultObject}objects.
     */
    public List<SearchResultObject> getSearchResults(SearchToken searchToken, int firstResult,int maxResults) throws SearchException;
  
    /**
     * Removes any search results information that may be maintained for the session.
     * 
     * @param searchToken the search token.
     */
    void clearSearchResultsInfo(SearchToken searchToken);
    
    /**
     * Gets the maximum number of rows that a single search result page can contain.
     * 
     * @return the maximum number of rows available.
     */
    public int getPageSizeLimit();

}
