/*
 * The failure raised while a schedule's values are turned into a trigger. It always carries
 * Result.FAILURE_CODE and one of the fixed messages below, so callers can report it through a
 * Result.
 */
package com.ralnoro.lsaf.macro.execution.schedule;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

public class SasScheduleException extends ResultException
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used both for a non-integer interval such as "abc" and for an integer below 1 such as "0".
	 */
	public static final String INVALID_INTERVAL_MESSAGE = "Interval value must be a specified as a valid integer greater than 0.";
	public static final String INVALID_OCCURRENCES_MESSAGE = "End value must be a valid integer when end type is OCCURRENCES.";
	public static final String INVALID_ENDDATE_MESSAGE = "End value must be a valid date when end type is DATE. Dates must be in SAS datetime20. or E8601DZ25. format (e.g., 05NOV2012:09:23:12 or 2012-11-05T09:23:12-04:00).";
	public static final String MISSING_WEEKDAY_VALUES_MESSAGE = "At least one weekday value must be specified.";

	public SasScheduleException(String message)
	{
		// Only the message differs between instances; the code is always the failure code.
		super(Result.FAILURE_CODE, message);
	}
}
