package com.ralnoro.hls.messaging.subscription;

import com.ralnoro.hls.messaging.subscription.exception.SubscriptionExistsException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceNotFoundException;
import com.ralnoro.hls.security.principal.Principal;

import java.util.Set;

/**
 * Service that manages subscriptions of principals to events on repository items.
 */
public interface SubscriptionService {

	/**
	 * @return the events that can be subscribed to on items of the object type
	 */
	Set<SubscribableEvent> getSubscribableEvents(String objectType);

	Set<Subscription> getSubscriptionsByPrincipal(Principal principal);

	Set<Subscription> getSubscriptionsByPathAndEvent(String path, SubscribableEvent subscribableEvent)
			throws RepositoryResourceNotFoundException;

	Subscription createSubscription(String path, SubscribableEvent event, Principal principal, boolean cascade)
			throws RepositoryResourceNotFoundException, SubscriptionExistsException;

	Set<Subscription> createSubscriptions(String path, SubscribableEvent event, Set<Principal> principals, boolean cascade)
			throws RepositoryResourceNotFoundException, SubscriptionExistsException;
}
