package com.ralnoro.lsaf.svcs.clinical.report.client.exception;

import com.ralnoro.lsaf.svcs.clinical.report.client.ReportMessages;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Report Exception Class
 */
public class ReportException extends AbstractCodedCheckedException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param errorCode
	 *            The error code.
	 * @param messageArgs
	 *            The arguments to be applied to the message matching the error code.
	 */
	public ReportException(final String errorCode, final Object[] messageArgs) {
		// The message is looked up twice and the same resolved text is passed as both message
		// arguments of the parent. An unknown error code still reaches the parent with whatever
		// the accessor returns.
		super(errorCode, ReportMessages.getAccessor().getMessage(errorCode, messageArgs), ReportMessages.getAccessor()
				.getMessage(errorCode, messageArgs));
	}

	/**
	 * Constructor
	 * 
	 * @param errorCode
	 *            The error code.
	 * @param messageArgs
	 *            The arguments to be applied to the message matching the error code.
	 * @param t
	 *            The root exception.
	 */
	public ReportException(final String errorCode, final Object[] messageArgs, final Throwable t) {
		// Same as the two-argument form, but the cause is kept as the root exception.
		super(errorCode, ReportMessages.getAccessor().getMessage(errorCode, messageArgs), ReportMessages.getAccessor()
				.getMessage(errorCode, messageArgs), t);
	}
}
