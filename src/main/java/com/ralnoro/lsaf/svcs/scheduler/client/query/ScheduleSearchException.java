/*
 * Checked exception for schedule search failures; it carries only the message it passes to
 * AbstractCheckedException.
 */
package com.ralnoro.lsaf.svcs.scheduler.client.query;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * A Schedule search exception.
 *
 */
public class ScheduleSearchException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public ScheduleSearchException(String message) {
		super(message);
	}
	
}
