/*
 * Wraps an event name as a serializable value whose equality and hash code depend only on that
 * name, so equal events collapse in the hash sets the service returns.
 */
package com.ralnoro.hls.messaging.subscription;

import java.io.Serializable;

/**
 * An event that can be subscribed to, named by its event class.
 */
public class SubscribableEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String event;

	public SubscribableEvent(String event) {
		this.event = event;
	}

	public String getEvent() {
		return event;
	}

	@Override
	public int hashCode() {
		// A null name hashes to 0 and equals only another null-named event, keeping equals and
		// hashCode consistent.
		return event == null ? 0 : event.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SubscribableEvent))
			return false;
		SubscribableEvent other = (SubscribableEvent) obj;
		return event == null ? other.event == null : event.equals(other.event);
	}

	@Override
	public String toString() {
		return "SubscribableEvent [event=" + event + "]";
	}
}
