/*
 * Checked exception for a computational method group whose id is already taken; it carries only a
 * message.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client.exception;

/**
 * Computational Method Group Exists Exception
 * 
 *
 */
public class ComputationalMethodGroupExistsException extends ComputationalMethodGroupException {

	private static final long serialVersionUID = 1L;

	public ComputationalMethodGroupExistsException(String errorMsg) {
		super(errorMsg);
	}
}
