package com.ralnoro.lsaf.content.workspace;

/**
 * Exception thrown when given path exists on filesystem.
 */
public class WorkspaceItemExistsException extends WorkspaceItemException {

    /**
     * Thrown by create, rename, move and copy when the target path is taken.
     */
    private static final long serialVersionUID = 7869916920075391143L;

    public WorkspaceItemExistsException(String path, String message) {
        super(path, message);
    }

}
