/*
 * Immutable value pairing a path with a SubscriptionEvent: both fields are final and set only by
 * the constructor, and equality and hashing use both of them, so subscriptions to the same event
 * at the same path count as duplicates in hash-based sets.
 */
package com.ralnoro.lsaf.messaging.subscription;

import java.io.Serializable;
import java.util.Objects;

/**
 * A subscription of the caller to an event at a repository path.
 */
public class Subscription implements Serializable {

	private static final long serialVersionUID = -26591374613124708L;

	private final String path;
	private final SubscriptionEvent event;

	public Subscription(String path, SubscriptionEvent event) {
		this.path = path;
		this.event = event;
	}

	public String getPath() {
		return path;
	}

	public SubscriptionEvent getEvent() {
		return event;
	}

	@Override
	public int hashCode() {
		return Objects.hash(path, event);
	}

	/**
	 * Requires the exact same class, so an instance of a subclass never equals a Subscription;
	 * Objects.equals lets a null path or event match another null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Subscription other = (Subscription) obj;
		return Objects.equals(path, other.path)
				&& Objects.equals(event, other.event);
	}

	@Override
	public String toString() {
		return "Subscription [path=" + path + ", event=" + event + "]";
	}
}
