package com.ralnoro.lsaf.svcs.content.recovery.client;

/**
 * 
 * An exception that is thrown when a recovered item cannot be deleted.
 * 
 */
public class RecoveryItemDeleteException extends RecoveredItemException
{
	private static final long serialVersionUID = 1L;
	
	public RecoveryItemDeleteException(String userId, String path, String message)
	{
		super(userId, path, message);
	}
	
	/**
	 * For failures not tied to one item; the path given to the superclass is null.
	 */
	public RecoveryItemDeleteException(String userId, String message)
	{
		super(userId, null, message);
	}
}
