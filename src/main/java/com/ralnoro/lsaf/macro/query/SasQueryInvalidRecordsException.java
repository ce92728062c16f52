package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * This class represents the exception thrown when one or more invalid records were
 * found in a query data set.
 *
 */
public class SasQueryInvalidRecordsException extends ResultException {
	
	private static final long serialVersionUID = 1L;

	public static final String INVALID_RECORDS = "Invalid records were found.";
		
	/**
	 * Constructor
	 */
	public SasQueryInvalidRecordsException() {
		// Return code -200 sets invalid-record failures apart from the other query failures, which
		// use -1.
		super(Result.FAILURE_QUERY_INPUT_VALIDATION, INVALID_RECORDS); 
	}

}
