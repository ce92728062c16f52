/*
 * Abstract base for checked internal-message exceptions; subclasses pass only a message, which
 * goes straight to the parent constructor.
 */
package com.ralnoro.lsaf.svcs.messaging.system.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public abstract class InternalMessageException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public InternalMessageException(String message) {
		super(message);
	}
}
