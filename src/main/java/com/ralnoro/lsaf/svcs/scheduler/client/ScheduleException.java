package com.ralnoro.lsaf.svcs.scheduler.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when a schedule cannot be created, read, changed or run.
 */
public class ScheduleException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public ScheduleException(final String message) {
		super(message);
	}

	public ScheduleException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
