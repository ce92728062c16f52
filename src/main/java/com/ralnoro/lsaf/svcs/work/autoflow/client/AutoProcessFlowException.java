/*
 * Built from a message alone; with no cause constructor, an underlying error cannot be attached.
 */
package com.ralnoro.lsaf.svcs.work.autoflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class AutoProcessFlowException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public AutoProcessFlowException(final String message) {
		super(message);
	}

}
