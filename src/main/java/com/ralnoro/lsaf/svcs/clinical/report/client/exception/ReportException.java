package com.ralnoro.lsaf.svcs.clinical.report.client.exception;

import com.ralnoro.lsaf.svcs.clinical.report.client.ReportMessages;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * ReportException used when an error occurs when generating or saving one of the reports
 */
public class ReportException extends AbstractCodedCheckedException
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor
	 * Creates a report exception with the message looked up for the error code
	 */
	public ReportException(String errorCode, Object[] messageArgs)
	{
		// The message is looked up from the error code and arguments, and the same text is passed
		// for both message parameters of the superclass.
		super(errorCode, ReportMessages.getAccessor().getMessage(errorCode, messageArgs), ReportMessages.getAccessor().getMessage(errorCode, messageArgs));
	}
	
	/**
	 * Constructor
	 * Creates a report exception with the message looked up for the error code and its cause
	 */
	public ReportException(String errorCode, Object[] messageArgs, Throwable t)
	{
		// Same lookup as the other constructor, with t kept as the cause.
		super(errorCode, ReportMessages.getAccessor().getMessage(errorCode, messageArgs), ReportMessages.getAccessor().getMessage(errorCode, messageArgs), t);	
	}	
}
