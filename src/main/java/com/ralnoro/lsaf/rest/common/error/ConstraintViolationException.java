/*
 * LSAFException fixed to CONSTRAINT_VIOLATIONS that carries the violations; BaseController turns
 * it into a ConstraintViolationsError, which needs them to be non-null.
 */
package com.ralnoro.lsaf.rest.common.error;

public class ConstraintViolationException 
	extends LSAFException {

    private static final long serialVersionUID = 1L;
    
	private ConstraintViolations violations;
	
	public ConstraintViolationException( String msg, ConstraintViolations cvs ) {
		
		super( msg, LSAFErrorCode.CONSTRAINT_VIOLATIONS );
		this.violations = cvs;
	}
	
	public ConstraintViolations getConstraintViolations() {
		
		return this.violations;
	}
}
