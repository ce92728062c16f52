package com.ralnoro.lsaf.svcs.execution.results.client.exception;

/**
 * The exception that is thrown when results data set cannot be updated.
 * 
 */
public class ResultsUpdateException extends ResultsManagementException
{
	/**
	 * Checked subclass of ResultsManagementException, so a catch of the base class also handles
	 * update failures.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param errorCode the error code of this exception
	 * @param message the human readable message of this exception
	 * @param localizedMessage the localized human readable message of this exception
	 */
	public ResultsUpdateException(final String errorCode, final String message, final String localizedMessage)
	{
		super(errorCode, message, localizedMessage);
	}

	/**
	 * @param errorCode the error code of this exception
	 * @param humanReadableMessage the human readable message of this exception
	 * @param localizedMessage the localized human readable message of this exception
	 * @param cause the exception that caused this exception
	 */
	public ResultsUpdateException(final String errorCode, final String humanReadableMessage, final String localizedMessage, final Throwable cause)
	{
		// The cause is forwarded unchanged to the coded checked base.
		super(errorCode, humanReadableMessage, localizedMessage, cause);
	}
}
