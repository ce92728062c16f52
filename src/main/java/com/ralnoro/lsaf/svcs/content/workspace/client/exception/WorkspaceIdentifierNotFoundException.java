package com.ralnoro.lsaf.svcs.content.workspace.client.exception;

/**
 * Represents an error when no workspace has the given identifier.
 */
public class WorkspaceIdentifierNotFoundException extends WorkspaceNotFoundException {
  private static final long serialVersionUID = 1L;

  private final String identifier;

  public WorkspaceIdentifierNotFoundException(String identifier, String message) {
    super(message);
    this.identifier = identifier;
  }

  public String getIdentifier() {
    return identifier;
  }
}
