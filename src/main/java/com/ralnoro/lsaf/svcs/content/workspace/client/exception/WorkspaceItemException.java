/*
 * Abstract base for workspace exceptions tied to one item. Each constructor passes the message,
 * and the cause if given, to WorkspaceException and keeps the workspace id and item path so
 * callers can read them back through the getters.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

public abstract class WorkspaceItemException extends WorkspaceException {
  private static final long serialVersionUID = 1L;

  /**
   * Neither value is checked when it is stored, so either may be null.
   */
  private final String workspaceId;
  private final String path;

  public WorkspaceItemException(String workspaceId, String path, String message) {
    super(message);
    this.workspaceId = workspaceId;
    this.path = path;
  }

  public WorkspaceItemException(String workspaceId, String path, String message, Throwable cause) {
    super(message, cause);
    this.workspaceId = workspaceId;
    this.path = path;
  }

  /**
   * @return the workspace identifier.
   */
  public String getWorkspaceId() {
    return workspaceId;
  }

  /**
   * @return the item path.
   */
  public String getPath() {
    return path;
  }
}
