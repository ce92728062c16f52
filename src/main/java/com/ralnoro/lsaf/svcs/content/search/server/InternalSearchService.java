package com.ralnoro.lsaf.svcs.content.search.server;

/**
 *  This is an internal search service.
 */
public interface InternalSearchService {

    
    /**
     * Clears search results held under the given objectID.
     */
    public void internalClearResults(String objectID);
}
