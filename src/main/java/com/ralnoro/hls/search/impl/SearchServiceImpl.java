package com.ralnoro.hls.search.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.search.SearchQuery;
import com.ralnoro.hls.search.SearchResultObject;
import com.ralnoro.hls.search.SearchResultsInfo;
import com.ralnoro.hls.search.SearchService;
import com.ralnoro.hls.search.SearchToken;
import com.ralnoro.hls.search.exception.SearchException;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.lsaf.svcs.content.search.client.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 *
 * The search service is used to perform repository searches and work with the search
 * results. Previous search results can be paged through without going back to the
 * repository. In addition, the service provides the capability to clear out the
 * previous search results.
 */
public class SearchServiceImpl implements SearchService {

    /**
     * Wraps the LSAF search service and converts its errors and objects to the SDK forms.
     */
    private com.ralnoro.lsaf.svcs.content.search.client.SearchService searchService;
    private SearchHelper searchHelper;
    /**
     * This is the maximum of toRow minus fromRow per getSearchResults call. It changes only
     * through setItemLimit with a positive value.
     */
    private int itemLimit = 5000;

    /**
     * Sets the LSAF search API service object used by the SDK.
     *
     * @param searchService The search service.
     */
    @Required
    public void setSearchService(com.ralnoro.lsaf.svcs.content.search.client.SearchService searchService) {
        this.searchService = searchService;
    }

    /**
     * Sets the object used to assist with the search operations.
     *
     * @param searchHelper The search helper object.
     */
    @Required
    public void setSearchHelper(SearchHelper searchHelper) {
        this.searchHelper = searchHelper;
    }

    /**
     * Returns the information about the number results for the query and the
     * search object that can be used when paging through subsets of those
     * results.
     * 
     * @param query
     *            Search request.
     * @return The results information.
     * @throws SearchException
     *             The error returned from the service.
     *
     */
    public SearchResultsInfo getSearchResultsInfoByQuery(SearchQuery query) throws SearchException {
		// input validation checks, minimum validation checks
		AssertionUtils.assertNotNull(query, "SearchQuery is required to get search items, null value specified.");
		// Empty strings pass this check. The helper then skips them, so a query of only empty
		// strings reaches the server with no constraint.
		AssertionUtils.assertTrue((query.getLocation()!= null || query.getName()!= null || query.getObjectType() != null
				|| query.getLastModifiedBy()!= null || query.getToCreatedDate() != null || query.getFromCreatedDate() != null
				|| query.getCreatedBy() != null || query.getToLastModifiedDate() != null || query.getFromLastModifiedDate() != null
				|| query.getContent() != null || query.getOwner() != null || query.getCopyToWorkspaceStatus() != null),
				"A search query variable must be specified.  If doing a file content search, a valid file object type must be specified.");
    	
		// This call is outside the try block, so an IllegalArgumentException for a bad type or
		// content without a type propagates unchanged rather than as a SearchException.
		SearchRequest req = searchHelper.toSearchRequest(query);
        SearchResultsInfo searchResultsInfo = null;
        com.ralnoro.lsaf.svcs.content.search.client.SearchResultsInfo info = null;
        
        try {
            info = searchService.search(req);
            // fail if the server stopped before processing all items
            if (info.isLimitReached()){
            	// This SearchException is rethrown as is by the matching catch. Otherwise it would
            	// be converted by the Throwable handler.
            	throw new SearchException("Limit was reached on server before processing all items.  Please refine your query.");           	
            }
            
            // transform the objects to the SDK versions
            searchResultsInfo = SearchHelper.toAPISearchResultsInfo(info);
        } catch (com.ralnoro.lsaf.svcs.content.search.client.SearchException e) {
            // Only the localized message is carried over; the original exception is not attached.
            throw new SearchException(e.getLocalizedMessage());
        } catch (SearchException e) {
        	throw e;
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        } finally {
            // incomplete results are not kept on the server
            if (info != null && info.isLimitReached() ) {
                searchService.clearResults(info.getSearchToken());
            }
            
        }
        return searchResultsInfo;
    }

    /**
     * Returns a range of rows from previous search results. If the
     * query cannot be satisfied an empty list will be returned.
     * 
     * @param searchToken
     *            Object used for previous search results.
     * @param fromRow
     *            Starting row for the search results.
     * @param toRow
     *            Ending row for the search results.
     * 
     * @return java.util.List<SearchResultObject> Object containing the search results.
     *  
     * @throws SearchException
     *             The error returned from the service.
     */
    public List<SearchResultObject> getSearchResults(SearchToken searchToken, int fromRow, int toRow) throws SearchException {
		// input validation checks, minimum validation checks
		AssertionUtils.assertNotNull(searchToken, "SearchToken is required to get search items, null value specified.");
    	
    	List<SearchResultObject> rval = new ArrayList<SearchResultObject>(0);
   
    	// limit the number of items that can be requested in a hit
    	if( (toRow - fromRow) >= itemLimit){
    		throw new SearchException("The number of search items requested exceeds the maximum limit, " + itemLimit +
    				".  Please modify the number of rows requested.");
    	}
    	
        try {
 
        	// The root and /Users rows are filtered out after fetching, so fewer rows than
        	// requested may come back.
        	List<com.ralnoro.lsaf.svcs.content.search.client.SearchResultObject> sros = searchService.getResults(
        			SearchHelper.toSearchToken(searchToken), fromRow, toRow);
        	
        	// transform the objects to the SDK versions
        	rval = SearchHelper.toAPISearchResultObjects(sros);
 
        } catch (com.ralnoro.lsaf.svcs.content.search.client.SearchException e) {
            throw new SearchException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return rval;
    }

    /**
     * Deletes any results associated with the search token. This method should
     * be called when a client no longer needs the search results identified by the search token.
     * 
     * @param searchToken
     *            Object used for existing search.
     */
    public void clearSearchResultsInfo(SearchToken searchToken) {
		// input validation checks, minimum validation checks
		AssertionUtils.assertNotNull(searchToken, "SearchToken is required to clearn search results, null value specified.");

        try {
            searchService.clearResults(SearchHelper.toSearchToken(searchToken));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }
    
    /**
     * Sets the limit on the number of results that can be fetched for one call to the 
     *  {@link #getSearchResults(SearchToken, int, int) getSearchResults} method.  A value less than 1 does not change the 
     *  current limit (5000 items by default).
     *  
     * @param newLimit [IN] The new page size of values that can be fetched
     */
    public void setItemLimit(int newLimit){
    	// Zero and negative values are ignored without an error.
    	if (newLimit > 0){
    		this.itemLimit = newLimit;
    	}
    }
    
    /**
     * Returns the configured max page limit that can be fetched from the repository.
     * 
     * @return int The max value.
     */
    public int getPageSizeLimit(){
    	return this.itemLimit;
    }
}
