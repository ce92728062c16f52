package com.ralnoro.lsaf.content.repository;

/**
 * Checked exception about one repository item, named by its path.
 */
public abstract class RepositoryItemException extends RepositoryException {

	private static final long serialVersionUID = 1676438203687917372L;

	/**
	 * Path of the item the failure concerns.
	 */
	private final String path;

	public RepositoryItemException(String path, String message) {
		super(message);
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
