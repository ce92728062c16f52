package com.ralnoro.lsaf.svcs.core.event.impl.adapter;

import com.ralnoro.lsaf.svcs.core.event.server.Event;

import org.springframework.context.ApplicationEvent;

/**
 * Adapter for LSAF events so we can send them via the {@link ApplicationEventPublisher}.
 * 
 */
public class ApplicationEventAdapter extends ApplicationEvent {
	/** Serial version UID */
	private static final long serialVersionUID = -5343535430319327283L;

	/**
	 * Creates a new Spring application event for the given underlying LSAF event
	 * 
	 * @param event
	 *            the underlying LSAF event
	 */
	public ApplicationEventAdapter(Event<?> event) {
		// The LSAF event becomes the Spring event source. Spring's base event rejects a null
		// source with IllegalArgumentException.
		super(event);
	}

	/**
	 * Fetches the underlying LSAF event
	 * 
	 * @return the underlying LSAF event
	 */
	public Event<?> getEvent() {
		// The source is always the Event passed to the constructor, so this cast holds.
		return (Event<?>) getSource();
	}

}
