/*
 * Not-found exception for a repository container; it only forwards its message to
 * RepositoryTypeNotFoundException.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

public class RepositoryContainerNotFoundException extends RepositoryTypeNotFoundException
{
	private static final long serialVersionUID = 1L;

	public RepositoryContainerNotFoundException(String message)
	{
		super(message);
	}
}
