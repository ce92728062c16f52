/*
 * Exception raised by updateItem when updating an item is not allowed; path and message go to the
 * parent.
 */
package com.ralnoro.lsaf.content.repository;

public class RepositoryItemUpdateException extends RepositoryItemException {
    private static final long serialVersionUID = 7005998095795959580L;

    public RepositoryItemUpdateException(String path, String message) {
        super(path, message);
    }
}
