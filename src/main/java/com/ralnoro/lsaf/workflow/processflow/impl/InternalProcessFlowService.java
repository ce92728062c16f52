package com.ralnoro.lsaf.workflow.processflow.impl;

import com.ralnoro.lsaf.workflow.processflow.ProcessFlowSearchException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowSearchResultItem;

import java.util.List;

/**
 * This service is intended to be used only for client executions in order to make paging possible
 * for search mechanism.
 * @see com.ralnoro.lsaf.workflow.processflow.ProcessFlowService
 */
public interface InternalProcessFlowService
{
    /**
     * This API retrieves the search results for the supplied token
     * @param token
     * @param fromRow
     * @param toRow
     * @return a list of search results
     * @throws ProcessFlowSearchException
     */
    public List<ProcessFlowSearchResultItem> internalGetSearchResults(String token, int fromRow, int toRow) throws ProcessFlowSearchException;

    /**
     * This API clears the search results for the supplied token
     * @param token
     */
    public void internalClearSearchResults(String token);

}
