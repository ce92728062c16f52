package com.ralnoro.hls.messaging.subscription.impl;

import com.ralnoro.hls.messaging.subscription.SubscribableEvent;
import com.ralnoro.hls.messaging.subscription.Subscription;
import com.ralnoro.hls.security.principal.PrincipalHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Maps subscriptions and subscribable events from the SVCS client object models to the com.ralnoro.hls object
 * models. An API event is named by the event class of the client event.
 */
public final class SubscriptionHelper {

	private SubscriptionHelper() {
	}

	/**
	 * Converts a client subscription into an API subscription; null gives null.
	 */
	public static Subscription toAPISubscription(final com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription s) {
		if (s == null) {
			return null;
		}
		return new Subscription(s.getPath(), toAPISubscribableEvent(s.getSubscribableEvent()),
				PrincipalHelper.toAPIPrincipal(s.getPrincipal()), s.getIncludeChildren());
	}

	/**
	 * Converts client subscriptions into API subscriptions; null gives an empty set.
	 */
	public static Set<Subscription> toAPISubscriptions(
			final Collection<com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription> subscriptions) {
		final Set<Subscription> rval = new HashSet<Subscription>();
		if (subscriptions != null) {
			for (final com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription s : subscriptions) {
				rval.add(toAPISubscription(s));
			}
		}
		return rval;
	}

	/**
	 * Converts client subscribable events into API subscribable events; null gives an empty set.
	 */
	public static Set<SubscribableEvent> toAPISubscribableEvents(
			final Collection<com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent> events) {
		final Set<SubscribableEvent> rval = new HashSet<SubscribableEvent>();
		if (events != null) {
			for (final com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent e : events) {
				rval.add(toAPISubscribableEvent(e));
			}
		}
		return rval;
	}

	private static SubscribableEvent toAPISubscribableEvent(
			final com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent e) {
		return e == null ? null : new SubscribableEvent(e.getEventClass());
	}
}
