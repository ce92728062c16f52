package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Checked subtype of JobResultsException. A handler for the base type also catches it, so catch
 * this first where a failed update needs its own handling.
 */
public class JobResultsUpdateException extends JobResultsException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor using an error code, a message and a localized message.
	 * 
	 * @param errorCode The error code
	 * @param messageId The message
	 * @param localizedMessage The localized message
	 */
	public JobResultsUpdateException(String errorCode, String messageId, String localizedMessage) {
		super(errorCode, messageId, localizedMessage);
	}

	/**
	 * Constructor using an error code, a message, a localized message and a cause.
	 * 
	 * @param errorCode The error code
	 * @param messageId The message
	 * @param localizedMessage The localized message
	 * @param cause The cause of the exception
	 */
	public JobResultsUpdateException(String errorCode, String messageId, String localizedMessage, Throwable cause) {
		super(errorCode, messageId, localizedMessage, cause);
	}
}
