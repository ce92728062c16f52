package com.ralnoro.lsaf.svcs.messaging.subscription.impl.dao;

import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.List;

/**
 * Data Access interface for subscription persistence operations
 */
public interface SubscriptionDao {

	/**
	 * Creates the subscription
	 * 
	 * @param s
	 *            the subscription
	 * @return the created subscription
	 */
	public Subscription create(Subscription s);

	/**
	 * updates an existing subscription
	 * 
	 * @param s
	 *            the subscription to update including the unique identifier
	 * @return the updated subscription
	 */
	public Subscription update(Subscription s);

	/**
	 * Updates the paths of subscriptions on the old path and its children. The replacement is a typical substring
	 * replacement of oldpath -> newpath within each affected path.
	 * 
	 * @param oldPath
	 *            the old path
	 * @param newPath
	 *            the new path
	 * @return the number of subscriptions affected
	 */
	public int updatePaths(String oldPath, String newPath);

	/**
	 * deletes a single subscription based on the unique identifier
	 * 
	 * @param id
	 *            the unique subscription identifier
	 * @return a bool to indicate whether the subscription was deleted
	 */
	public boolean delete(String id);

	/**
	 * deletes all subscriptions on a particular path and its children.
	 * 
	 * @param path
	 *            the path
	 */
	public void deleteByPath(String path);

	/**
	 * deletes all subscriptions held by a given principal
	 * 
	 * @param principal
	 *            the principal
	 */
	public void deleteByPrincipal(Principal principal);

	/**
	 * deletes subscriptions held by a given principal AND associated with a certain path
	 * 
	 * @param principal
	 * @param path
	 */
	public void deleteByPrincipalAndPath(Principal principal, String path);

	/**
	 * looks up a subscription using the unique identifier
	 * 
	 * @param id
	 *            the unique identifier
	 * @return the subscription, or null
	 */
	public Subscription findByIdentifier(String id);

	/**
	 * looks up a subscription by it's natural key:
	 * 
	 * @param path
	 *            the path
	 * @param eventType
	 *            the event on that path
	 * @param principal
	 *            the principal receiving the event
	 * @return a Subscription or null
	 */
	public Subscription findByPathAndEventClassAndPrincipal(String path, String eventType, Principal principal);

	/**
	 * finds subscriptions on the provided path, optionally cascading to path children, with all events and principals
	 * 
	 * @param path
	 *            the path
	 * @param includeChildren
	 *            bool to en/disable child matching
	 * @return subscriptions for this path
	 */
	public List<Subscription> findByPath(String path, boolean includeChildren);

	/**
	 * In the JDBC implementation, this finds subscriptions on exactly this path whose
	 * includeChildren flag is set, for all events and principals. Unlike findByPath with children,
	 * rows on descendant paths are not matched. This lets a caller find the subscriptions held on
	 * a path that also apply below it.
	 */
	public List<Subscription> findByPathAndCascadeOnly(String path);

	/**
	 * finds subscriptions on the provided path with a specific event, for all principals, optionally only those that
	 * include children
	 * 
	 * @param path
	 *            the path
	 * @param se
	 *            the subscription event
	 * @param cascadeOnly only match those including children subscriptions
	 * @return subscriptions on this path for the specified event
	 */
	public List<Subscription> findByPathAndSubscribableEvent(String path, SubscribableEvent se, boolean cascadeOnly);

	/**
	 * finds subscriptions that Principal has across all paths and events
	 * 
	 * @param principal
	 *            the principal
	 * @return the subscriptions for this principal
	 */
	public List<Subscription> findByPrincipal(Principal principal);

	/**
	 * finds subscriptions held by the given principal on the provided path, for all events, optionally only those that
	 * include children
	 * 
	 * @param path
	 *            the path
	 * @param principal
	 *            the principal
	 * @param cascadeOnly only find those subscriptions to cascade
	 * @return the subscriptions held by the principal on the path
	 */
	public List<Subscription> findByPathAndPrincipal(String path, Principal principal, boolean cascadeOnly);
}
