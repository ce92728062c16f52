package com.ralnoro.lsaf.svcs.content.synchronization.client.query;

import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;

/**
 * The outcome of a synchronization search: the query with its token, the row count, whether the
 * search limit cut the results, and the highest repository version among them. The token of the
 * search results is the identifier of the query's token.
 */
public class SynchronizationSearchResultsInfo extends SearchResultsInfo {

    private static final long serialVersionUID = 1L;

    private SynchronizationQuery query;
    private String maxVersion;

    public SynchronizationQuery getQuery() {
        return query;
    }

    public void setQuery(SynchronizationQuery query) {
        this.query = query;
        setToken(((query == null) || (query.getToken() == null)) ? null : query.getToken().getIdentifier());
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }
}
