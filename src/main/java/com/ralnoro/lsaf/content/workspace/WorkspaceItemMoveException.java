package com.ralnoro.lsaf.content.workspace;

/**
 * Exception which is thrown when item can not be moved.
 */
public class WorkspaceItemMoveException extends WorkspaceItemException {

    /**
     * Thrown by move, for example when moving a directory onto a file.
     */
    private static final long serialVersionUID = 5511708525988330164L;

    public WorkspaceItemMoveException(String path, String message) {
        super(path, message);
    }

}
