/*
 * Checked exception for a computational method group id with no matching group; callers may catch
 * it as ComputationalMethodGroupException.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client.exception;

/**
 * Computational Method Group Not Found Exception
 * 
 *
 */
public class ComputationalMethodGroupNotFoundException extends ComputationalMethodGroupException {
	private static final long serialVersionUID = 1L;
	public ComputationalMethodGroupNotFoundException(String errorMsg) {
		super(errorMsg);
	}
}
