/*
 * Abstract base that only forwards a message, and optionally a cause, to AbstractRuntimeException.
 * It stores no workspace or item data.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

public abstract class WorkspaceRuntimeException extends AbstractRuntimeException {
  private static final long serialVersionUID = 1L;

  public WorkspaceRuntimeException(String message) {
    super(message);
  }

  public WorkspaceRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
