package com.ralnoro.lsaf.content.workspace;

/**
 * Exception thrown when deletion of item is failed.
 */
public class WorkspaceItemDeleteException extends WorkspaceItemException {

    /**
     * Thrown by delete when removal fails; path names the failing item.
     */
    private static final long serialVersionUID = 3480859096791223022L;

    public WorkspaceItemDeleteException(String path, String message) {
        super(path, message);
    }

}
