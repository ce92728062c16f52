package com.ralnoro.lsaf.svcs.work.processflow.client.query;

import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;

import java.util.List;

/**
 * ProcessFlowSearchService
 *
 */
public interface ProcessFlowSearchService {

    /**
     * Returns the initial limit of results a search is performed against.  This is used to set the maximumPage size of the
     * search results.
     * 
     * @return the maximum number of ProcessFlows that can be returned in a query
     */
    public int getSearchLimit();


    /**
     * Returns a default query for this service.
     * 
     * @return ProcessFlowQuery with defaults set
     */
    public ProcessFlowQuery getQuery();


    /**
     * Search for process flows.  This call will return a token that must be passed along when subsequent calls
     * are made in order to retrieve the information from a correct search.
     * 
     * @param query
     * @return SearchResultsInfo, containing the token for the search.
     * @throws ProcessFlowSearchException
     */
    public SearchResultsInfo search(ProcessFlowQuery query) throws ProcessFlowSearchException;
    
    
    /**
     * Re-sorts a ProcessFlow search already in progress based on the sort supplied. The search identified by the token
     * must have been created previously via a search method call which sets up the search results.
     * 
     * @param token the token provided by the Search Service
     * @param sort The ProcessFlowSort object
     * @throws ProcessFlowSearchException
     */
    public void resort(String token, ProcessFlowSort sort) throws ProcessFlowSearchException;


    /**
     * Retrieves process flow query results.
     * 
     * If firstRow and rowCount are provided, it will only return the subset of relevant processflows.
     * 
     * @param token - the search identifier
     * @param firstRow - the zero-based index of the first row
     * @param rowCount - the zero-based index of the last row (inclusive), as the API adapter passes it
     * @throws ProcessFlowSearchException
     */
    public List<ProcessFlowSearchResultItem> getResults(String token, int firstRow, int rowCount) throws ProcessFlowSearchException;


    /**
     * clearResults
     * Removes a search based on the supplied token.  This is useful for removing partial or complete result sets
     * in order to free up memory from result sets that are no longer needed.
     * 
     * @param token
     */
    public void clearResults(String token);


    /**
     * getRowCount
     * Returns the number of rows returned for the given token.
     * 
     * @param token - the search identifier
     * @return count of rows
     */
    public int getRowCount(String token) throws ProcessFlowSearchException;
    
}
