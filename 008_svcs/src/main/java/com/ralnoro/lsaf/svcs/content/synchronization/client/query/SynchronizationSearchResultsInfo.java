package com.ralnoro.lsaf.svcs.content.synchronization.client.query;

import java.io.Serializable;

/**
 * The outcome of a synchronization search: the query with its token, the row count, whether the
 * search limit cut the results, and the highest repository version among them.
 */
public class SynchronizationSearchResultsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private SynchronizationQuery query;
    private int rowCount;
    private boolean limitReached;
    private String maxVersion;

    public SynchronizationQuery getQuery() {
        return query;
    }

    public void setQuery(SynchronizationQuery query) {
        this.query = query;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public boolean isLimitReached() {
        return limitReached;
    }

    public void setLimitReached(boolean limitReached) {
        this.limitReached = limitReached;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }
}
