package com.ralnoro.lsaf.core;

/**
 * A pessimistic locking exception occurs when a client attempts to modify or delete an object that is currently held by
 * another client.
 */
public class PessimisticLockException extends DataAccessException {

	private static final long serialVersionUID = 9182999569941896163L;

	/**
	 * Creates a new instance of PessimisticLockException.
	 * 
	 * @param message the exception message.
	 */
	public PessimisticLockException(String message) {
		// This means another client holds the object, not that the local copy is out of date.
		super(message);
	}
}
