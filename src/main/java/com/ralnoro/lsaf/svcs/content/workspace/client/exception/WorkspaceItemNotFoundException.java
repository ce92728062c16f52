/*
 * Reports a workspace item that was not found, identified by workspace id and path, with an
 * optional cause.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

public class WorkspaceItemNotFoundException extends WorkspaceItemException {
  private static final long serialVersionUID = 1L;

  public WorkspaceItemNotFoundException(String workspaceId, String path, String message) {
    super(workspaceId, path, message);
  }

  public WorkspaceItemNotFoundException(String workspaceId, String path, String message, Throwable cause) {
    super(workspaceId, path, message, cause);
  }

  /**
   * For an item of the given workspace (null for none).
   */
  public WorkspaceItemNotFoundException(com.ralnoro.lsaf.svcs.content.workspace.client.Workspace workspace, String path, String message) {
    // A null workspace gives a null workspace id instead of a NullPointerException. Otherwise the
    // workspace's identifier is used, and the Workspace object itself is not kept.
    this(workspace == null ? null : workspace.getIdentifier(), path, message);
  }
}
