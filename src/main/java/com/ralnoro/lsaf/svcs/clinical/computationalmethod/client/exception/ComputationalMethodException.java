/*
 * Checked base exception for computational method errors, carrying only a message passed up to
 * AbstractCheckedException; subtypes narrow the failure kind.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Computational Method Exception
 * 
 *
 */
public class ComputationalMethodException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;

	public ComputationalMethodException(String errorMsg ) {
		super(errorMsg);
	}

}
