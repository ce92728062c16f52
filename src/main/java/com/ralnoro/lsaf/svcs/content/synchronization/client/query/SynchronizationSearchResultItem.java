package com.ralnoro.lsaf.svcs.content.synchronization.client.query;

import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;

/**
 * A synchronization entry found by a search. The processed flag marks an item already acted on
 * through the cached results.
 */
public class SynchronizationSearchResultItem extends SynchronizationEntry {

    private static final long serialVersionUID = 1L;

    private boolean processed;

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
