package com.ralnoro.lsaf.macro.content;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * This exception should be thrown when an invalid value is specified for recursion.
 */
public class RecursionException extends ResultException {

    private static final long serialVersionUID = 1L;

    public static final String RECURSION_MESSAGE = "Invalid value specified for recursion. Value must be a valid integer between 0 and 99.";

    public RecursionException() {
        // Always uses code -1 and the fixed range message, with no details of the rejected value.
        super(Result.FAILURE_CODE, RECURSION_MESSAGE);
    }
}
