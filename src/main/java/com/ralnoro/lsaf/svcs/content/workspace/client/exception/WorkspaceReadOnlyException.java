/*
 * Exception that carries the Workspace object itself, not just its identifier, together with a
 * message and an optional cause.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

public class WorkspaceReadOnlyException extends AbstractRuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Kept by reference and possibly null. Later changes to that workspace object show through
   * getWorkspace.
   */
  private final Workspace workspace;

  public WorkspaceReadOnlyException(Workspace workspace, String message) {
    super(message);
    this.workspace = workspace;
  }

  public WorkspaceReadOnlyException(Workspace workspace, String message, Throwable cause) {
    super(message, cause);
    this.workspace = workspace;
  }

  /**
   * @return the workspace.
   */
  public Workspace getWorkspace() {
    return workspace;
  }
}
