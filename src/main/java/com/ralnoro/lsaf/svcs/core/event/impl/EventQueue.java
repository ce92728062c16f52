package com.ralnoro.lsaf.svcs.core.event.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple wrapper class for storing events.
 * 
 */
public class EventQueue extends Event<Object> {

	private static final long serialVersionUID = 1L;

	private final List<Event<?>> events = new ArrayList<Event<?>>();

	/**
	 * Simple constructor
	 */
	public EventQueue() {
		// The queue has no source of its own, so a fresh Object is passed to satisfy the
		// superclass.
		super(new Object());
	}

	/**
	 * Add an event to the queue
	 * 
	 * @param event
	 */
	public void add(Event<?> event) {
		this.events.add(event);
	}

	/**
	 * Get the events
	 * 
	 * @return the queued events
	 */
	public List<Event<?>> getEvents() {
		// Returns the live list, so changes made through it affect the queue.
		return this.events;
	}

}
