/*
 * Item exception built on AbstractRuntimeException instead of WorkspaceItemException. Because it
 * does not inherit from that class, it keeps its own copy of the workspace id and item path.
 * Handlers written for WorkspaceItemException therefore do not receive it.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

public class WorkspaceItemRuntimeException extends AbstractRuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Both values are stored as passed, with no null checks, and never change after construction.
   */
  private final String workspaceId;
  private final String path;

  public WorkspaceItemRuntimeException(String workspaceId, String path, String message) {
    super(message);
    this.workspaceId = workspaceId;
    this.path = path;
  }

  public WorkspaceItemRuntimeException(String workspaceId, String path, String message, Throwable cause) {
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
