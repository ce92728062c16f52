/*
 * Carries a query validation failure with the general failure code and one of the fixed messages
 * below, which QueryService throws for empty input, missing constraints, a missing logical
 * operator or an unknown query type.
 */
package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * This class represents an exception thrown by query  code.
 *
 */
public class SasQueryException extends ResultException {
	
	private static final long serialVersionUID = 1L;

	public static final String EMPTY_INPUT_DATASET = "No input data was provided.";
	public static final String NO_CONSTRAINTS = "No constraint records were provided.";
	/**
	 * Built from the enum constant's name, so renaming LOGICAL_OPERATOR changes this text.
	 */
	public static final String NO_LOGICALOPERATOR = "No record of type " + SasQueryValidationHelper.QueryRecordType.LOGICAL_OPERATOR.name() + " was provided.";
	/**
	 * Ends in ": " because the caller appends the rejected query type string.
	 */
	public static final String UNKNOWN_QUERY_TYPE = "Unknown query type encountered: ";
		
	/**
	 * Constructor
	 */
	public SasQueryException(String message) {
		super(Result.FAILURE_CODE, message);
	}

}
