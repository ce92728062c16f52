package com.ralnoro.lsaf.content.workspace;

/**
 * Exception thrown when workspace item not found.
 */
public class WorkspaceItemNotFoundException extends WorkspaceItemException {

    /**
     * Thrown by most WorkspaceService methods; path identifies the item not found.
     */
    private static final long serialVersionUID = 8352918801643099857L;

    public WorkspaceItemNotFoundException(String path, String message) {
        super(path, message);
    }
}
