/*
 * Narrows WorkspaceItemMoveException to a symbolic link. Its constructors only forward to the
 * parent, so code catching the move exception catches this one too.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

public class WorkspaceSymbolicLinkMoveException extends WorkspaceItemMoveException {
  private static final long serialVersionUID = 1L;

  public WorkspaceSymbolicLinkMoveException(String workspaceId, String path, String destPath, String message) {
    super(workspaceId, path, destPath, message);
  }

  public WorkspaceSymbolicLinkMoveException(String workspaceId, String path, String destPath, String message, Throwable cause) {
    super(workspaceId, path, destPath, message, cause);
  }
}
