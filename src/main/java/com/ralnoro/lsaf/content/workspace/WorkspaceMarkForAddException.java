package com.ralnoro.lsaf.content.workspace;

/**
 * Exception which is thrown when item can not be marked for add.
 */
public class WorkspaceMarkForAddException extends WorkspaceItemException {

    /**
     * Thrown by markForAdd; path names the item that could not be marked.
     */
    private static final long serialVersionUID = 5511708525988330164L;

    public WorkspaceMarkForAddException(String path, String message) {
        super(path, message);
    }

}
