package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Represents an error when a workspace already exists at a path.
 */
public class WorkspaceExistsException extends WorkspaceException {
  private static final long serialVersionUID = 1L;

  private final String path;

  public WorkspaceExistsException(String path, String message) {
    super(message);
    this.path = path;
  }

  public String getPath() {
    return path;
  }
}
