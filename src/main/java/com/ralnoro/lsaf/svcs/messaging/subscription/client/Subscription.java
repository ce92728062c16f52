package com.ralnoro.lsaf.svcs.messaging.subscription.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * A subscription of a principal to an event on an object (and, if asked, on its children), located by the path of the object.
 */
public class Subscription implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String objectType;

	private String path;

	private Principal principal;

	private SubscribableEvent subscribableEvent;

	private boolean includeChildren;

	/** the names of the events when this subscription stands for all those of the principal at the path */
	private Set<String> events;

	public Subscription() {
	}

	public Subscription(final String path, final String objectType, final Principal principal,
			final SubscribableEvent subscribableEvent, final boolean includeChildren) {
		this.path = path;
		this.objectType = objectType;
		this.principal = principal;
		this.subscribableEvent = subscribableEvent;
		this.includeChildren = includeChildren;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(final String objectType) {
		this.objectType = objectType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public Principal getPrincipal() {
		return principal;
	}

	public void setPrincipal(final Principal principal) {
		this.principal = principal;
	}

	public SubscribableEvent getSubscribableEvent() {
		return subscribableEvent;
	}

	public void setSubscribableEvent(final SubscribableEvent subscribableEvent) {
		this.subscribableEvent = subscribableEvent;
	}

	public boolean getIncludeChildren() {
		return includeChildren;
	}

	public void setIncludeChildren(final boolean includeChildren) {
		this.includeChildren = includeChildren;
	}

	/**
	 * @return the path of the object subscribed to
	 */
	public String getLocation() {
		return path;
	}

	/**
	 * @return the names of the events subscribed to: those set with setEvents, else that of the event as a set
	 *         (empty if there is none)
	 */
	public Set<String> getEvents() {
		if (events != null)
			return events;
		if (subscribableEvent == null || subscribableEvent.getEventClass() == null)
			return Collections.emptySet();
		return Collections.singleton(subscribableEvent.getEventClass());
	}

	public void setEvents(final Set<String> events) {
		this.events = events;
	}

	/**
	 * Subscriptions are equal when the same principal subscribes to the same event on the same path.
	 */
	@Override
	public int hashCode() {
		int result = 31 + ((path == null) ? 0 : path.hashCode());
		result = 31 * result + ((principal == null) ? 0 : principal.hashCode());
		result = 31 * result + ((subscribableEvent == null) ? 0 : subscribableEvent.hashCode());
		return 31 * result + (includeChildren ? 1 : 0);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final Subscription other = (Subscription) obj;
		return includeChildren == other.includeChildren && (path == null ? other.path == null : path.equals(other.path))
				&& (principal == null ? other.principal == null : principal.equals(other.principal))
				&& (subscribableEvent == null ? other.subscribableEvent == null
						: subscribableEvent.equals(other.subscribableEvent));
	}

	@Override
	public String toString() {
		return "Subscription [path=" + path + ", principal=" + principal + ", event=" + subscribableEvent + "]";
	}
}
