package com.ralnoro.lsaf.svcs.messaging.subscription.client;

import com.ralnoro.lsaf.svcs.messaging.subscription.client.exception.SubscriptionNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.List;
import java.util.Set;

/**
 * Manages subscriptions looked up by key, by principal, and by path together with its subscribable
 * events.
 */
public interface SubscriptionService {

	/**
	 * Key-based deletes declare SubscriptionNotFoundException, while the principal- and path-based
	 * deletes below declare no checked exception.
	 */
	void deleteSubscription(String subscriptionKey) throws SubscriptionNotFoundException;

	void deleteSubscriptions(Set<String> identifiers) throws SubscriptionNotFoundException;

	void deleteSubscriptionsByPrincipal(Principal principal);

	/**
	 * Lets callers test for a key without handling the exception that getSubscriptionByIdentifier
	 * declares.
	 */
	boolean subscriptionExists(String subscriptionKey);

	Subscription getSubscriptionByIdentifier(String subscriptionKey) throws SubscriptionNotFoundException;

	List<Subscription> getSubscriptionsByPrincipal(Principal principal);

	List<Subscription> getSubscriptionsByPathAndSubscribableEvent(String path, String subscribableEvent);

	Set<String> getSubscribableEvents(String path);

	/**
	 * Returns a list of all subscriptions.
	 * 
	 * @return A list of all subscriptions.
	 */
	List<Subscription> getSubscriptions();

	/**
	 * Updates and returns a list of the given subscriptions.
	 * 
	 * @param subscriptions The list of subscriptions to update.
	 * @return The list of updated subscriptions.
	 */
	List<Subscription> setSubscriptions(List<Subscription> subscriptions);

	/**
	 * Returns the subscriptions for the given paths.
	 * 
	 * @param paths The paths to return subscriptions for.
	 * @return List of subscriptions for the given paths.
	 */
	List<Subscription> getSubscriptionsByPaths(Set<String> paths);

	/**
	 * Updates and returns the subscription for a particular path.
	 * 
	 * @param subscription The subscription to set.
	 * @return The subscription that was set.
	 */
	Subscription setSubscriptionByPath(Subscription subscription);

	/**
	 * Updates and returns the subscriptions for particular paths.
	 * 
	 * @param subscriptions The subscriptions to set.
	 * @return The subscriptions that were set.
	 */
	List<Subscription> setSubscriptionsByPaths(List<Subscription> subscriptions);

	/**
	 * Deletes the subscription for a particular path.
	 * 
	 * @param path The path whose subscription's settings to delete.
	 */
	void deleteSubscriptionByPath(String path);

	/**
	 * Deletes the subscriptions for particular paths.
	 * 
	 * @param paths The paths whose subscriptions' settings to delete.
	 */
	void deleteSubscriptionsByPaths(Set<String> paths);
	
	/**
	 * Sets the subscribable events of the given path.
	 * 
	 * @param path The path whose subscribable events to set.
	 * @param subscribableEvents The subscribable events to set.
	 * @return The resulting subscription.
	 */
	Subscription setSubscriptionByPathAndEvents(String path, Set<String> subscribableEvents);
}
