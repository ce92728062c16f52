/*
 * Checked exception reporting a failed setup task, with or without an underlying cause. Both
 * constructors hand their arguments straight to the shared checked base class.
 */
package com.ralnoro.lsaf.svcs.install.setup.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when the setup of the system fails.
 */
public class SetupException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public SetupException(final String message) {
		super(message);
	}

	public SetupException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
