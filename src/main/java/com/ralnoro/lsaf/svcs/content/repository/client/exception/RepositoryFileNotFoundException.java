/*
 * Not-found exception for a repository file; it only forwards its message to
 * RepositoryTypeNotFoundException.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

public class RepositoryFileNotFoundException extends RepositoryTypeNotFoundException
{
	private static final long serialVersionUID = 1L;

	public RepositoryFileNotFoundException(String message)
	{
		super(message);
	}
}
