package com.ralnoro.lsaf.svcs.core.action.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when no status is known for the requested action.
 */
public class ActionStatusNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public ActionStatusNotFoundException(final String message) {
		super(message);
	}
}
