/*
 * Unchecked error for a missing workspace, kept apart from the checked workspace errors; the path
 * and identifier variants extend it, so a caller can catch both through this type.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Represents an error when a workspace does not exist.
 */
public class WorkspaceNotFoundException extends AbstractRuntimeException {
  private static final long serialVersionUID = 1L;

  public WorkspaceNotFoundException(String message) {
    super(message);
  }

  public WorkspaceNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }
}
