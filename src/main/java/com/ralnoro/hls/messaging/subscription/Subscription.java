/*
 * Holds one subscription as serializable final fields: a path, an event, a principal and a cascade
 * flag, set at construction without any checks.
 */
package com.ralnoro.hls.messaging.subscription;

import com.ralnoro.hls.security.principal.Principal;

import java.io.Serializable;

/**
 * A principal's subscription to an event on the item at a path, optionally cascading to the
 * items below it.
 */
public class Subscription implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;
	private final SubscribableEvent event;
	private final Principal principal;
	/**
	 * When true, the subscription also covers items below path; the service accepts it only for
	 * events of a cascading subscribable type.
	 */
	private final boolean cascade;

	public Subscription(String path, SubscribableEvent event, Principal principal, boolean cascade) {
		this.path = path;
		this.event = event;
		this.principal = principal;
		this.cascade = cascade;
	}

	public String getPath() {
		return path;
	}

	public SubscribableEvent getEvent() {
		return event;
	}

	public Principal getPrincipal() {
		return principal;
	}

	public boolean isCascade() {
		return cascade;
	}

	/**
	 * Equality is object identity here, since equals and hashCode are not overridden.
	 */
	@Override
	public String toString() {
		return "Subscription [path=" + path + ", event=" + event + ", principal=" + principal + ", cascade=" + cascade + "]";
	}
}
