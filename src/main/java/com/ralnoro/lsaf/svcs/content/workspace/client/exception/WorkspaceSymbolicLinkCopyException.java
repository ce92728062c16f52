/*
 * Narrows WorkspaceItemCopyException to a symbolic link. Both constructors only forward to the
 * parent, so handlers of the copy exception also receive this one.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

public class WorkspaceSymbolicLinkCopyException extends WorkspaceItemCopyException {
  private static final long serialVersionUID = 1L;

  public WorkspaceSymbolicLinkCopyException(String workspaceId, String path, String destPath, String message) {
    super(workspaceId, path, destPath, message);
  }

  public WorkspaceSymbolicLinkCopyException(String workspaceId, String path, String destPath, String message, Throwable cause) {
    super(workspaceId, path, destPath, message, cause);
  }
}
