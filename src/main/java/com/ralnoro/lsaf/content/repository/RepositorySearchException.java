/*
 * Exception raised by search when searching the repository fails; it holds only a message and no
 * item path.
 */
package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class RepositorySearchException extends AbstractCheckedException {
    private static final long serialVersionUID = -9187130066228290417L;

    public RepositorySearchException(String message) {
        super(message);
    }
}
