/*
 * Exception for a failed copy of a workspace item: it adds the destination path to the workspace
 * id, source path and message that the parent class stores, and can also carry a cause.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

public class WorkspaceItemCopyException extends WorkspaceItemException {
  private static final long serialVersionUID = 1L;

  /**
   * Destination of the copy. It is stored as given, with no check, so it may be null.
   */
  private final String destPath;

  public WorkspaceItemCopyException(String workspaceId, String path, String destPath, String message) {
    super(workspaceId, path, message);
    this.destPath = destPath;
  }

  public WorkspaceItemCopyException(String workspaceId, String path, String destPath, String message, Throwable cause) {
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
