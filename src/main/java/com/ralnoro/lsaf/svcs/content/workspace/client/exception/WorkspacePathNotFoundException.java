package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Represents an error when no workspace exists at the given path.
 */
public class WorkspacePathNotFoundException extends WorkspaceNotFoundException {
  private static final long serialVersionUID = 1L;

  private final String path;

  public WorkspacePathNotFoundException(String path, String message) {
    super(message);
    this.path = path;
  }

  public String getPath() {
    return path;
  }
}
