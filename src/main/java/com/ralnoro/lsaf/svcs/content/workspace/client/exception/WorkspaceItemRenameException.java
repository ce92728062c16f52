package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Represents an error when a workspace item cannot be renamed.
 */
public class WorkspaceItemRenameException extends WorkspaceItemRuntimeException {
  private static final long serialVersionUID = 1L;

  public WorkspaceItemRenameException(String path, String message) {
    super(null, path, message);
  }
}
