package com.ralnoro.hls.search.impl;

import com.ralnoro.hls.search.SearchQuery;
import com.ralnoro.hls.search.SearchResultObject;
import com.ralnoro.hls.search.SearchResultsInfo;
import com.ralnoro.hls.search.SearchService;
import com.ralnoro.hls.search.SearchToken;
import com.ralnoro.hls.search.exception.SearchException;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Client-side implementation for search service.
 * 
 */
public class ClientSearchServiceImpl implements SearchService {
	
	/** Implementation of the service for communicating with the search web service. */
	private SearchService searchService = null;
	
	/** The last search token acquired by this service. */
	private SearchToken searchToken = null;
	
	/**
	 * Set the search service.
	 * 
	 * @param searchService the service that handles the search requests
	 */
	@Required
	public void setSearchService(SearchService searchService) {
		this.searchService = searchService;
	}

	@Override
	public SearchResultsInfo getSearchResultsInfoByQuery(SearchQuery query)
	        throws SearchException {
		
		// Only one token is kept, so the previous query's results are released before a new query
		// replaces them.
		clearCurrentResults();
		
		SearchResultsInfo results = searchService.getSearchResultsInfoByQuery(query);
		// Remembered so the next query can free these results.
		searchToken = results.getSearchToken();
		
		return results;

	}

	@Override
	public List<SearchResultObject> getSearchResults(SearchToken token,
	        int fromRow, int toRow) throws SearchException {
		// Reads with the caller's token and leaves the tracked token untouched.
		return searchService.getSearchResults(token, fromRow, toRow);
	}

	@Override
	public void clearSearchResultsInfo(SearchToken token) {
		searchService.clearSearchResultsInfo(token);
	}

	@Override
	public int getPageSizeLimit() {
		return searchService.getPageSizeLimit();
	}
	
	/**
	 * Clears the current search results from memory if there is a current search token.
	 */
	private void clearCurrentResults() {
		
		if(searchToken != null) {
			searchService.clearSearchResultsInfo(searchToken);
			// Reset so the same token is not cleared twice.
			searchToken = null;
		}
		
	}

}
