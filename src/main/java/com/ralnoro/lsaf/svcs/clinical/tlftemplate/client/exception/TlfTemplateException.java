package com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base class for exceptions thrown by the TLF Template service.
 *
 */
public abstract class TlfTemplateException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	/**
	 * This class is abstract, so callers can catch every template error through this one type.
	 */
	public TlfTemplateException(String message) {
		super(message);
	}
}
