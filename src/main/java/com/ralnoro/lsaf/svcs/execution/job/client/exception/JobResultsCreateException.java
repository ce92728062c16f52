package com.ralnoro.lsaf.svcs.execution.job.client.exception;

/**
 * Checked exception through JobResultsException, so a handler for the base type also catches this
 * one alongside the not-found and update variants.
 */
public class JobResultsCreateException extends JobResultsException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor using an error code, a message and a localized message.
	 * 
	 * @param errorCode The error code
	 * @param messageId The message
	 * @param localizedMessage The localized message
	 */
	public JobResultsCreateException(String errorCode, String messageId, String localizedMessage) {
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
	public JobResultsCreateException(String errorCode, String messageId, String localizedMessage, Throwable cause) {
		super(errorCode, messageId, localizedMessage, cause);
	}
}
