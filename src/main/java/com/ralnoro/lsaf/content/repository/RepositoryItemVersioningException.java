/*
 * Exception raised when an item does not support versioning; path and message go to the parent.
 */
package com.ralnoro.lsaf.content.repository;

public class RepositoryItemVersioningException extends RepositoryItemException {
    private static final long serialVersionUID = -7269120102931508150L;

    public RepositoryItemVersioningException(String path, String message) {
        super(path, message);
    }
}
