package com.ralnoro.lsaf.svcs.execution.results.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedRuntimeException;

/**
 * The exception that is thrown when results data set cannot be formatted.
 * 
 */
public class ResultsFormatException extends AbstractCodedRuntimeException
{
	/**
	 * Unlike its sibling result exceptions, this one extends a runtime base. It needs no throws
	 * clause and is not caught by catch (ResultsManagementException).
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param errorCode the error code of this exception
	 * @param message the human readable message of this exception
	 * @param localizedMessage the localized human readable message of this exception
	 */
	public ResultsFormatException(final String errorCode, final String message, final String localizedMessage)
	{
		// Arguments go to the coded base unchanged, with error code first, then the plain and
		// localized messages.
		super(errorCode, message, localizedMessage);
	}

	/**
	 * @param errorCode the error code of this exception
	 * @param humanReadableMessage the human readable message of this exception
	 * @param localizedMessage the localized human readable message of this exception
	 * @param cause the exception that caused this exception
	 */
	public ResultsFormatException(final String errorCode, final String humanReadableMessage, final String localizedMessage, final Throwable cause)
	{
		super(errorCode, humanReadableMessage, localizedMessage, cause);
	}
}
