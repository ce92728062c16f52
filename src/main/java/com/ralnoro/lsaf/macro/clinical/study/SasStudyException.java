/*
 * Builds the failure exception for study operations: each instance carries the shared failure
 * result code with a caller-given message, such as the not-a-study-context text.
 */
package com.ralnoro.lsaf.macro.clinical.study;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

public class SasStudyException extends ResultException
{
	private static final long serialVersionUID = 1L;
	public static final String ITEM_NOT_STUDYCAPABLE = "The specified path is not a study context.";

	public SasStudyException(final String message)
	{
		// Always reports return code -1 with the given message.
		super(Result.FAILURE_CODE, message);
	}
}
