package com.ralnoro.lsaf.macro.workflow.definition.mapping;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * 
 * An exception thrown when a user has specified a
 * process definition, which has not autoflow enabled for the given type
 * 
 */
public class SasDefintionNotAutoflowEnabledException extends ResultException {

	private static final long serialVersionUID = 1L;
	
	public SasDefintionNotAutoflowEnabledException(AutoFlowType autoflowType)
	{
		// The enum constant name is used in the message, so autoflowType must not be null.
		super(Result.FAILURE_CODE, "Process definition does not have autoflow enabled for type " + autoflowType.name());
	}
}
