package com.ralnoro.lsaf.content.repository;

/**
 * Unchecked exception about one repository item, named by its path.
 */
public abstract class RepositoryItemRuntimeException extends RepositoryRuntimeException {

	private static final long serialVersionUID = 4523778157561713263L;

	/**
	 * Path of the item the failure concerns.
	 */
	private final String path;

	public RepositoryItemRuntimeException(String path, String message) {
		super(message);
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
