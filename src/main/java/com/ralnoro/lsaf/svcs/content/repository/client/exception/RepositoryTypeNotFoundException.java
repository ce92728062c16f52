/*
 * Abstract parent of the context, container, file and folder not-found exceptions; passes its
 * message up to RepositoryItemNotFoundException.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

public abstract class RepositoryTypeNotFoundException extends RepositoryItemNotFoundException
{
	private static final long serialVersionUID = 1L;

	public RepositoryTypeNotFoundException(String message)
	{
		super(message);
	}
}
