/*
 * Checked exception for a computational method that cannot be found, built from a message and
 * catchable as ComputationalMethodException.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client.exception;

/**
 * Computational Method Not Found Exception
 * 
 *
 */
public class ComputationalMethodNotFoundException extends ComputationalMethodException {
	private static final long serialVersionUID = 1L;

	public ComputationalMethodNotFoundException(String errorMsg) {
		super(errorMsg);
	}
}
