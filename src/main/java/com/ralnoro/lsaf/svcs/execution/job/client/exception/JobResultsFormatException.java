package com.ralnoro.lsaf.svcs.execution.job.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedRuntimeException;

/**
 * Unlike the other job results exceptions, this extends the coded runtime exception. It is
 * therefore unchecked, need not be declared, and is not caught by a JobResultsException handler.
 */
public class JobResultsFormatException extends AbstractCodedRuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor using an error code, a message and a localized message.
	 * 
	 * @param errorCode The error code
	 * @param messageId The message
	 * @param localizedMessage The localized message
	 */
	public JobResultsFormatException(String errorCode, String messageId, String localizedMessage) {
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
	public JobResultsFormatException(String errorCode, String messageId, String localizedMessage, Throwable cause) {
		super(errorCode, messageId, localizedMessage, cause);
	}
}
