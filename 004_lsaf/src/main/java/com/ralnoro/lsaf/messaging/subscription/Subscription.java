package com.ralnoro.lsaf.messaging.subscription;

import java.io.Serializable;
import java.util.Objects;

/**
 * A subscription of the caller to an event at a repository location.
 */
public class Subscription implements Serializable {

	private static final long serialVersionUID = -26591374613124708L;

	private final String location;
	private final SubscriptionEvent event;

	public Subscription(String location, SubscriptionEvent event) {
		this.location = location;
		this.event = event;
	}

	public String getLocation() {
		return location;
	}

	public SubscriptionEvent getEvent() {
		return event;
	}

	@Override
	public int hashCode() {
		return Objects.hash(location, event);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Subscription other = (Subscription) obj;
		return Objects.equals(location, other.location)
				&& Objects.equals(event, other.event);
	}

	@Override
	public String toString() {
		return "Subscription [location=" + location + ", event=" + event + "]";
	}
}
