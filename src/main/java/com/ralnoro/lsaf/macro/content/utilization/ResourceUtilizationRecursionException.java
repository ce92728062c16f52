package com.ralnoro.lsaf.macro.content.utilization;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * Thrown when a invalid recursion argument is passed to one of the resource utilization methods.
 * 
 */
public class ResourceUtilizationRecursionException extends ResultException {

	private static final long serialVersionUID = 1L;
	
	public static final String RECURSION_MESSAGE = "Invalid value specified for recursion. Value must be a valid integer between 1 and 99.";
	
    public ResourceUtilizationRecursionException() {
        // Always reports code -1 with the fixed message. The range stated there matches the check
        // in doValidateRecursion.
        super(Result.FAILURE_CODE, RECURSION_MESSAGE);
    }    
     
}
