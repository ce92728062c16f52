package com.ralnoro.lsaf.svcs.content.trashcan.client;

import java.io.Serializable;

/**
 * The outcome of a trashcan search: the token of the cached results, the row count and whether
 * the search limit cut the results.
 */
public class TrashcanItemsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private TrashcanToken trashcanToken;
    private int rowCount;
    private boolean limitReached;

    public TrashcanToken getTrashcanToken() {
        return trashcanToken;
    }

    public void setTrashcanToken(TrashcanToken trashcanToken) {
        this.trashcanToken = trashcanToken;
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
}
