package com.ralnoro.lsaf.svcs.execution.results.client.exception;

/**
 * The exception that is thrown when requested results data set is not found.
 * 
 */
public class ResultsNotFoundException extends ResultsManagementException
{
	/**
	 * Checked, so every method declaring it, such as the results lookups, forces callers to handle
	 * a missing result explicitly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param errorCode the error code of this exception
	 * @param message the human readable message of this exception
	 * @param localizedMessage the localized human readable message of this exception
	 */
	public ResultsNotFoundException(final String errorCode, final String message, final String localizedMessage)
	{
		super(errorCode, message, localizedMessage);
	}

	/**
	 * @param errorCode the error code of this exception
	 * @param humanReadableMessage the human readable message of this exception
	 * @param localizedMessage the localized human readable message of this exception
	 * @param cause the exception that caused this exception
	 */
	public ResultsNotFoundException(final String errorCode, final String humanReadableMessage, final String localizedMessage, final Throwable cause)
	{
		// Passes the cause through so the lower-level lookup failure is kept.
		super(errorCode, humanReadableMessage, localizedMessage, cause);
	}

 
}
