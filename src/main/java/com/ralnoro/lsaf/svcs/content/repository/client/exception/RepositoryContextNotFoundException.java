package com.ralnoro.lsaf.svcs.content.repository.client.exception;

/**
 * {@link RepositoryContextNotFoundException} extends {@link RepositoryItemNotFoundException} for the case when a context with specified path is not found.
 */
public class RepositoryContextNotFoundException extends RepositoryItemNotFoundException {

	private static final long serialVersionUID = 1L;

	/**
	 * A subclass of RepositoryItemNotFoundException, so handlers for that type also catch this
	 * one.
	 */
	public RepositoryContextNotFoundException(final String message) {
		super(message);
	}

	public RepositoryContextNotFoundException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
