package com.ralnoro.lsaf.core;

/**
 * Exception class supertype for data access exceptions.
 */
public class DataAccessException extends AbstractRuntimeException {

	/**
	 * Supertype of both lock exceptions, so catching this type catches them too.
	 */
	private static final long serialVersionUID = 2690917681754540394L;

	/**
	 * Creates a new instance of DataAccessException.
	 * 
	 * @param message the exception message.
	 */
	public DataAccessException(String message) {
		super(message);
	}
}
