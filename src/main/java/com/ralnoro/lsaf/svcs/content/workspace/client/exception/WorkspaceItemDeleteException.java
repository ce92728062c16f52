package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Represents an error when a workspace item cannot be deleted.
 */
public class WorkspaceItemDeleteException extends WorkspaceItemRuntimeException {
  private static final long serialVersionUID = 1L;

  public WorkspaceItemDeleteException(String path, String message) {
    super(null, path, message);
  }
}
