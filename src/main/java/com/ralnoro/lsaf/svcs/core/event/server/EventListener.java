package com.ralnoro.lsaf.svcs.core.event.server;

/**
 * The base for all event listeners in the system
 * <p>
 * Event listeners are called when an event is fired, the event is passed as a transfer object in the onEvent method.
 * 
 * For additional information on how to configure and use events, see {@link Event}.
 * 
 */
public interface EventListener extends java.util.EventListener {
	/**
	 * Invoked by the {@link EventSender} when a new event has been fired.
	 * 
	 * @param event
	 *            the event that caused this method to be invoked
	 */
	void onEvent(Event<?> event);
}
