package com.ralnoro.lsaf.svcs.core.event.server;

/**
 * Sends an event to one or more registered listeners
 * <p>
 * For additional information on how to configure and use events, see {@link TransactionalEvent}.
 * 
 */
public interface EventSender {
	/**
	 * Sends a event to registered {@link EventListener}s
	 * 
	 * @param event
	 *            the event to fire
	 */
	void send(Event<?> event);
}
