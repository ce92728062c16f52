/*
 * Always uses the CONSTRAINT_VIOLATIONS code and holds the ConstraintViolations object it was
 * given.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client.exception;

public class ConstraintViolationException extends ClinicalStandardsException {
    private static final long serialVersionUID = 1L;
	private final ConstraintViolations violations;

    public ConstraintViolationException(String msg, ConstraintViolations cvs) {
    	super(msg, ClinicalStandardsErrorCode.CONSTRAINT_VIOLATIONS);
    	violations = cvs;
    }

	public ConstraintViolations getConstraintViolations() {
		return violations;
	}
}
