package com.ralnoro.lsaf.core;

/**
 * Exception thrown when the currently authenticated user does not have permissions to perform a particular action.
 */
public class AccessDeniedException extends AbstractRuntimeException {

	/**
	 * Keep this value fixed so that serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 8017986343728439896L;

	/**
	 * Creates a new instance of AccessDeniedException.
	 * 
	 * @param message the exception message.
	 */
	public AccessDeniedException(String message) {
		super(message);
	}
}
