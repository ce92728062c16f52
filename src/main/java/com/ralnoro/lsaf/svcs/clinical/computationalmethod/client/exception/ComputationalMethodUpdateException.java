/*
 * Checked exception for a failed computational method update; it carries a message and is a
 * ComputationalMethodException subtype.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client.exception;

/**
 * Computational Method Update Exception
 * 
 *
 */
public class ComputationalMethodUpdateException extends ComputationalMethodException {
	private static final long serialVersionUID = 1L;

	public ComputationalMethodUpdateException(String errorMsg) {
		super(errorMsg);
	}
}
