/*
 * Exception built from a path and a message, passing both straight to
 * RepositoryItemRuntimeException and adding no state.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.exception;

public class RepositoryFileNotVersionedException extends RepositoryItemRuntimeException
{
	private static final long	serialVersionUID	= 1L;

	public RepositoryFileNotVersionedException(final String path, final String message)
	{
		super(path, message);
	}
}
