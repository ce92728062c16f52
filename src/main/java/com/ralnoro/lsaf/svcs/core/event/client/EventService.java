package com.ralnoro.lsaf.svcs.core.event.client;

/**
 * Information about the kinds of events.
 */
public interface EventService {

	/**
	 * @return the information about the event class, or null if it is not known
	 */
	public EventInfo getEventInfo(String eventClass);
}
