/*
 * Abstract checked base for TLF errors, sharing AbstractCheckedException with SectionException; it
 * only forwards a message.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public abstract class TlfException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public TlfException(String message) {
		super(message);
	}

}
