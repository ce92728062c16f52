/*
 * Mutable sort setting for trashcan search results, starting as NAME ascending;
 * TrashcanSearchServiceImpl sorts NAME by the name the item had before deletion.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.client.query;

import java.io.Serializable;

/**
 * The column and direction trashcan search results are sorted by.
 */
public class TrashcanSort implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Column {
        NAME, LOCATION, DELETED_BY, DELETED_BY_DISPLAY_NAME, DELETED_DATE
    }

    private Column column = Column.NAME;
    private boolean ascending = true;

    public Column getColumn() {
        return column;
    }

    /**
     * A null column makes a search skip sorting but is rejected by resort.
     */
    public void setColumn(Column column) {
        this.column = column;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public String toString() {
        return "TrashcanSort [column=" + column + ", ascending=" + ascending + "]";
    }
}
