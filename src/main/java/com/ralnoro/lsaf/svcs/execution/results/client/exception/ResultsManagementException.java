package com.ralnoro.lsaf.svcs.execution.results.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * The <code>ResultsManagementException</code> is an abstract class 
 * for all exceptions thrown by the results management service.
 *
 */
public abstract class ResultsManagementException extends AbstractCodedCheckedException
{
	/**
	 * The create, not-found and update exceptions extend this class; the format exception does
	 * not. Catching this type covers the first three only. Being abstract, it cannot be thrown
	 * directly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param errorCode the error code of this exception
	 * @param message the human readable message of this exception
	 * @param localizedMessage the localized human readable message of this exception
	 */
	public ResultsManagementException(final String errorCode, final String message, final String localizedMessage)
	{
		super(errorCode, message, localizedMessage);
	}

	/**
	 * @param errorCode the error code of this exception
	 * @param humanReadableMessage the human readable message of this exception
	 * @param localizedMessage the localized human readable message of this exception
	 * @param cause the throwable object that caused this exception
	 */
	public ResultsManagementException(final String errorCode, final String humanReadableMessage, final String localizedMessage, final Throwable cause)
	{
		// The four-argument form keeps the cause for chaining. Subclasses forward both forms
		// unchanged.
		super(errorCode, humanReadableMessage, localizedMessage, cause);
	}
}
