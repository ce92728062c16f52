/*
 * Reports that an item already exists at the given path of a workspace. It adds no state of its
 * own.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

public class WorkspaceItemExistsException extends WorkspaceItemException {
  private static final long serialVersionUID = 1L;

  public WorkspaceItemExistsException(String workspaceId, String path, String message) {
    super(workspaceId, path, message);
  }
}
