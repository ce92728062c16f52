package com.ralnoro.lsaf.svcs.core.event.server;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractRuntimeException;

/**
 * Thrown by an event listener that cannot handle an event. It is unchecked, so it passes through the event
 * sender to the code that sent the event, whose operation then fails.
 */
public class EventListenerException extends AbstractRuntimeException {

	private static final long serialVersionUID = 1L;

	public EventListenerException(String message) {
		super(message);
	}

	public EventListenerException(String message, Throwable cause) {
		super(message, cause);
	}
}
