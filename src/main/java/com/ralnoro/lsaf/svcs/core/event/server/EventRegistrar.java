package com.ralnoro.lsaf.svcs.core.event.server;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;

import java.util.Locale;
import java.util.Set;

/**
 * Event registrar. Defines an interface for all components of the system that expose events to be registered.
 * 
 */
public interface EventRegistrar {
	/**
	 * Registers all event info's that this event source is capable of generating.
	 * 
	 * @param locale
	 *            locale indicating the language of the resource bundle we are going to get the eventInfo from. If null,
	 *            then the system default is used.
	 * @return all event infos capable of being fired by this event source
	 */
	Set<EventInfo> registerEventInfos(Locale locale);
}
