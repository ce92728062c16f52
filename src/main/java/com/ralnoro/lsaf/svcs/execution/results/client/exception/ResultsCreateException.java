package com.ralnoro.lsaf.svcs.execution.results.client.exception;

/**
 * The exception that is thrown when results data set cannot be created.
 * 
 */
public class ResultsCreateException extends ResultsManagementException
{
	/**
	 * Checked through ResultsManagementException, so callers must catch or declare it. A catch of
	 * the base class also catches this exception.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param errorCode the error code of this exception
	 * @param message the human readable message of this exception
	 * @param localizedMessage the localized human readable message of this exception
	 */
	public ResultsCreateException(final String errorCode, final String message, final String localizedMessage)
	{
		super(errorCode, message, localizedMessage);
	}

	/**
	 * @param errorCode the error code of this exception
	 * @param humanReadableMessage the human readable message of this exception
	 * @param localizedMessage the localized human readable message of this exception
	 * @param cause the exception that caused this exception
	 */
	public ResultsCreateException(final String errorCode, final String humanReadableMessage, final String localizedMessage, final Throwable cause)
	{
		// Keeps the underlying failure as the cause, so the original stack trace stays reachable
		// through getCause().
		super(errorCode, humanReadableMessage, localizedMessage, cause);
	}
}
