/*
 * Declares a search backend: search runs a Query and reports on its results, which callers then
 * address by SearchToken to check, fetch in pages and clear.
 */
package com.ralnoro.lsaf.svcs.content.search.server;

import com.ralnoro.lsaf.svcs.content.search.client.SearchException;
import com.ralnoro.lsaf.svcs.content.search.client.SearchProviderInfo;
import com.ralnoro.lsaf.svcs.content.search.client.SearchResultObject;
import com.ralnoro.lsaf.svcs.content.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.content.search.client.SearchToken;
import com.ralnoro.lsaf.svcs.content.search.client.query.Query;

import java.util.List;

public interface SearchProvider {

    public SearchProviderInfo getSearchProviderInfo();
    public SearchResultsInfo search(Query query) throws SearchException;
    public boolean resultsExist(SearchToken st);
    /**
     * Reads results from the set named by the token, with start as the offset and count as the
     * page size.
     */
    public List<SearchResultObject> getResults(SearchToken st, int start, int count) throws SearchException;
    public void clearResults(SearchToken st);
}
