/*
 * Checked base exception for computational method group errors; it carries only a message, and the
 * exists and not-found variants extend it.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * ComputationalMethodGroup Exception
 * 
 *
 */
public class ComputationalMethodGroupException extends AbstractCheckedException {
	private static final long serialVersionUID = 1L;

	public ComputationalMethodGroupException(String errorMsg) {
		super(errorMsg);
	}
}
