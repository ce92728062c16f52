package com.ralnoro.lsaf.content.repository;

/**
 * Exception thrown when a repository item may not be copied to the workspace.
 */
public class CopyToWorkspaceException extends RepositoryItemRuntimeException {

	private static final long serialVersionUID = 1790126804620027428L;

	public CopyToWorkspaceException(String path, String message) {
		super(path, message);
	}
}
