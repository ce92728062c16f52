/*
 * Abstract checked base for the workspace service errors; both constructors hand the message, and
 * optionally the cause, straight to the shared checked exception base.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base of the checked errors of the workspace service.
 */
public abstract class WorkspaceException extends AbstractCheckedException {
  private static final long serialVersionUID = 1L;

  public WorkspaceException(String message) {
    super(message);
  }

  public WorkspaceException(String message, Throwable cause) {
    super(message, cause);
  }
}
