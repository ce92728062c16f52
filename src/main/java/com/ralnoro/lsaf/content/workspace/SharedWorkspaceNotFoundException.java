package com.ralnoro.lsaf.content.workspace;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

/**
 * An exception that is thrown when a shared workspace does not exist in the database.
 *
 */
public class SharedWorkspaceNotFoundException extends AbstractRuntimeException 
{
	
	private static final long serialVersionUID = 8355979546565267236L;

	/**
	 * Constructs a {@link SharedWorkspaceNotFoundException} with the specified message.
	 * 
	 * @param message The detailed exception message
	 */
	public SharedWorkspaceNotFoundException(String message) 
	{
		// Unlike SharedWorkspaceException this is unchecked, so methods need not declare or catch
		// it.
		super(message);
	}


}
