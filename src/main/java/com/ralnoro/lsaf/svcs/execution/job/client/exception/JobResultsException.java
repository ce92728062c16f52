package com.ralnoro.lsaf.svcs.execution.job.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Abstract checked base for the job results exceptions. Only its subclasses can be thrown, so
 * callers can catch this one type to handle create, not-found and update failures together.
 */
public abstract class JobResultsException extends AbstractCodedCheckedException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor using an error code, a message and a localized message.
	 * 
	 * @param errorCode The error code
	 * @param messageId The message
	 * @param localizedMessage The localized message
	 */
	public JobResultsException(String errorCode, String messageId, String localizedMessage) {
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
	public JobResultsException(String errorCode, String messageId, String localizedMessage, Throwable cause) {
		super(errorCode, messageId, localizedMessage, cause);
	}

}
