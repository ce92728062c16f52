package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * This class represents an exception thrown by context query code
 *
 */
public class SasContextQueryException extends ResultException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Constant for the message indicating that the passed in data set was not processed.
	 */
	public static final String INPUT_NOT_PROCESSED_MSG ="The input data set was not processed."; //$NON-NLS-1$

	/**
	 * This is a private helper for the constructor of this class that formats the message passed to the super class constructor.
	 * This method will append a period to the provided message if necessary, and then will append a space and the
	 * "The input data set was not processed" message.
	 */
	private static String doGetCompleteMessage(String message) {
		// message must be non-null. It is trimmed first, so trailing spaces do not stop the period
		// check.
		StringBuffer buffer = new StringBuffer(message.trim());
		// A period is added unless the message already ends with one. Example: "Bad scope" becomes
		// "Bad scope. The input data set was not processed."
		if (buffer.lastIndexOf(".") < buffer.length() - 1) {
			buffer.append(".");
		}
		buffer.append(" ").append(INPUT_NOT_PROCESSED_MSG);
		return buffer.toString();
	}
	
	/**
	 * Constructor
	 */
	public SasContextQueryException(String message) {
		// All context query failures carry return code -1.
		super(Result.FAILURE_CODE, doGetCompleteMessage(message));
	}

}
