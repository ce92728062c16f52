/*
 * Mutable sort setting for synchronization results, starting as the NAME column in ascending order
 * until the setters change it.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client.query;

import java.io.Serializable;

/**
 * The column and direction synchronization search results are sorted by.
 */
public class SynchronizationSort implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Column {
        TYPE, NAME, LOCATION, USER_ID, USER_DISPLAY_NAME, REPOSITORY_VERSION, WORKSPACE_STATUS,
        WORKSPACE_FILE_LAST_MODIFIED_DATE, WORKSPACE_FILE_SIZE
    }

    /**
     * setColumn does not reject null, so a caller can clear this default.
     */
    private Column column = Column.NAME;
    private boolean ascending = true;

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
}
