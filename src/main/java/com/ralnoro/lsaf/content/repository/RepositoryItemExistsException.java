/*
 * Signals that a repository item already exists, passing the item path and message to the parent
 * item exception.
 */
package com.ralnoro.lsaf.content.repository;

public class RepositoryItemExistsException extends RepositoryItemException {

    private static final long serialVersionUID = -6278385977836303833L;

    public RepositoryItemExistsException(String path, String message) {
        super(path, message);
    }
}
