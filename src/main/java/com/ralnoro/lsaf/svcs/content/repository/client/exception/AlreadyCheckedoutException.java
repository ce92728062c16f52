/*
 * Signals a path that is already checked out; the single-path CheckedoutException constructor
 * makes getCheckedOutPaths a one-element list holding that path.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

public class AlreadyCheckedoutException extends CheckedoutException {
    private static final long serialVersionUID = 1L;

    public AlreadyCheckedoutException(String path, String message) {
        super(path, message);
    }
}
