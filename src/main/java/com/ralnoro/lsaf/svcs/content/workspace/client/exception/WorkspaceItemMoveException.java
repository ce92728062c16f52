/*
 * Exception for a failed move of a workspace item: it records the destination path beside the
 * workspace id, source path and message that the parent class holds, with an optional cause.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

public class WorkspaceItemMoveException extends WorkspaceItemException {
  private static final long serialVersionUID = 1L;

  /**
   * Target path of the move, stored without checks and possibly null.
   */
  private final String destPath;

  public WorkspaceItemMoveException(String workspaceId, String path, String destPath, String message) {
    super(workspaceId, path, message);
    this.destPath = destPath;
  }

  public WorkspaceItemMoveException(String workspaceId, String path, String destPath, String message, Throwable cause) {
    super(workspaceId, path, message, cause);
    this.destPath = destPath;
  }

  /**
   * @return the path of the destination item.
   */
  public String getDestPath() {
    return destPath;
  }
}
