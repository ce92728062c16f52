package com.ralnoro.lsaf.content.workspace;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * An exception that is thrown when something related to the shared workspace feature fails during the operation.
 *
 */
public abstract class SharedWorkspaceException extends AbstractCheckedException 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructs a {@link SharedWorkspaceException} with the specified message.
	 * 
	 * @param message The detailed exception message
	 */
	public SharedWorkspaceException(String message) 
	{
		// The class is abstract and checked, so callers must catch or declare it and only concrete
		// subclasses are thrown.
		super(message);
	}
	

}
