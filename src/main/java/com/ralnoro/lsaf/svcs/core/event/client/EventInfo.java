/*
 * Serializable description of one kind of event: the event class string that identifies it, with a
 * readable name and description. No equality is defined, so instances compare by reference.
 */
package com.ralnoro.lsaf.svcs.core.event.client;

import java.io.Serializable;

/**
 * The name and description of a kind of event (its event class).
 */
public class EventInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String eventClass;

	private String name;

	private String description;

	public EventInfo() {
	}

	public String getEventClass() {
		return eventClass;
	}

	public void setEventClass(final String eventClass) {
		this.eventClass = eventClass;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}
}
