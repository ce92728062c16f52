package com.ralnoro.lsaf.content.workspace;

/**
 * Exception thrown when copy operation has failed.
 */
public class WorkspaceItemCopyException extends WorkspaceItemException {

    /**
     * Thrown by copy, for example when copying a directory onto a file.
     */
    private static final long serialVersionUID = -3068096744841532901L;

    public WorkspaceItemCopyException(String path, String message) {
        super(path, message);
    }
}
