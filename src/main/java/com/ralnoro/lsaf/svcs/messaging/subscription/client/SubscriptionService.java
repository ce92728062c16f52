package com.ralnoro.lsaf.svcs.messaging.subscription.client;

import com.ralnoro.lsaf.svcs.messaging.subscription.client.exception.SubscriptionExistsException;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.exception.SubscriptionNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * The {@link SubscriptionService} interface defines the contract for managing
 * subscriptions. The implementation of this interface thereby is responsible to
 * manage all subscriptions as well as for providing access to them.
 * It also handles the SubscriptionType for a subscription as well as subscribable
 * events the subscription will be subscribed to. This subscribable events represent
 * the events a security subscription can  be subscribed to. This information will be 
 * given in order to present the possible security subscriptions to the user.
 * </p>
 * 
 */
public interface SubscriptionService {
	/**
	 * <p>Creates the specified subscription and returns the newly created subscription that has been persisted. This new subscription has the same
	 * data as the specified subscription but also has an id and the createdOn and createdBy fields set. If the principal or the path is null a 
	 * {@code IllegalArgumentException} will be thrown.</p>
	 * 
	 * @param subscription the subscription
	 * @return subscription the newly created subscription with a persisted id
	 * @throws SubscriptionExistsException if an subscription with the same path and/or location id and/or entry id and the type id and the principal already exists
	 */
	Subscription createSubscription(Subscription subscription) throws SubscriptionExistsException;
	
	/**
	 * <p>Creates the specified subscriptions and returns the newly created subscriptions that has been persisted. The new subscriptions have the same
	 * data as the specified subscriptions but also have an id and the createdOn and createdBy fields set. If the principal or the path is null a 
	 * {@code IllegalArgumentException} will be thrown.</p>
	 * 
	 * @param subscriptions the subscriptions
	 * @return subscriptions the newly created subscriptions with persisted ids
	 * @throws SubscriptionExistsException if an subscription with the same path and/or location id and/or entry id and the type id and the principal already exists
	 */
	List<Subscription> createSubscriptions(List<Subscription> subscriptions) throws SubscriptionExistsException;

	/**
	 * <p>Updates the specified subscription and returns the updated subscription that has been persisted. This subscription 
	 * will be used for the update operation. If the subscription does not exist in the underlying data store  an {@code SubscriptionNotFoundException} will be thrown. 
	 * If any sort of change (path, location Id, entry Id, principal, the subscription type Id) produces an duplicate an {@code SubscriptionExistsException} will be thrown.
	 * Returns the updated subscription. If the principal or the path is null a {@code IllegalArgumentException} will be thrown.</p>
	 * 
	 * @param subscription the subscription
	 * @return subscription the updated subscription
	 * @throws SubscriptionNotFoundException if the subscription does not exist in the underlying data store and thus cannot be updated
	 * @throws SubscriptionExistsException if an subscription with the same path and/or location id and/or entry id and the type id and the principal already exists
	 */
	Subscription updateSubscription(Subscription subscription) throws SubscriptionNotFoundException, SubscriptionExistsException;
	
	/**
	 * <p>Updates all specified subscription and returns the updated subscriptions that has been persisted. This subscriptions 
	 * will be used for the update operation. If an subscription does not exist in the underlying data store  an {@code SubscriptionNotFoundException} will be thrown. 
	 * If any sort of change (path, location Id, entry Id, principal, the subscription type Id) produces an duplicate an {@code SubscriptionExistsException} will be thrown.
	 * Returns the updated subscriptions. If the principal or the path is null a {@code IllegalArgumentException} will be thrown.</p>
	 * 
	 * @param subscriptions the subscriptions
	 * @return subscriptions the updated subscriptions
	 * @throws SubscriptionNotFoundException if an subscription does not exist in the underlying data store and thus cannot be updated
	 * @throws SubscriptionExistsException if an subscription with the same path and/or location id and/or entry id and the type id and the principal already exists
	 */
	List<Subscription> updateSubscriptions(List<Subscription> subscriptions) throws SubscriptionNotFoundException, SubscriptionExistsException;	

	/**
	 * <p>Removes a subscription from the system given the subscription.</p>
	 * 
	 * @param subscription the subscription to delete.
	 * @throws SubscriptionNotFoundException if a subscription cannot be removed because it has not been found in the underlying data store
	 */
	void deleteSubscription(Subscription subscription) throws SubscriptionNotFoundException;
	
	/**
	 * <p>Removes all specified subscriptions from the system.</p>
	 * 
	 * @param subscriptionsToDelete the subscriptions to delete.
	 * @throws SubscriptionNotFoundException if an subscription cannot be removed because it has not been found in the underlying data store
	 */
	void deleteSubscriptions(List<Subscription> subscriptionsToDelete) throws SubscriptionNotFoundException;	

	/**
	 * <p>Removes all subscription registered to a principal. If the principal is null a 
	 * {@code IllegalArgumentException} will be thrown.</p>
	 * 
	 * @param principal the principal for which all subscriptions will be removed.
	 */
	void deleteSubscriptionsByPrincipal(Principal principal);

	/**
	 * <p>Checks if a subscription exists by id or not.</p>
	 * 
	 * @param identifier the id to check
	 * @return the result of the check
	 */
	boolean subscriptionExists(String identifier);

	/**
	 * <p>Returns a subscription for a particular subscription id. If no subscription can be found a
	 * {@code SubscriptionNotFoundException} will be thrown.</p>
	 * 
	 * @param identifier the id
	 * @return the subscription
	 * @throws SubscriptionNotFoundException if no subscription can be found for the passed id
	 */
	Subscription getSubscriptionByIdentifier(String identifier) throws SubscriptionNotFoundException;

	/**
	 * <p>Returns a list of all subscription of a principal.</p>
	 * 
	 * @param principal the principal
	 * @return subscriptions the list of subscription
	 */
	List<Subscription> getSubscriptionsByPrincipal(Principal principal);

	/**
	 * <p>Returns a list of all subscription of a given <code>path</code> expression. It returns these 
	 * subscriptions in which a regular expression match for an given <code>path</code> is succeeded.</p>
	 *
	 * @param path
	 * @return subscriptions
	 */
	List<Subscription> getSubscriptionsByPath(String path);
	
	/**
	 * <p>Returns a list of all subscription of a given <code>path</code> and a 
	 * <code>subscribableEvent</code> expression. It returns these subscriptions in 
	 * which a regular expression match for an given <code>path</code> is succeeded and 
	 * also the path of the subscribable event is present in the "contains" set of the 
	 * subscribable event.</p>
	 * 
	 * @param path the path expression
	 * @param subscribableEvent the event that will be checked agains the contains array of the subscribed event
	 * @return subscriptions
	 */
	List<Subscription> getSubscriptionsByPathAndSubscribableEvent(String path, SubscribableEvent subscribableEvent);	

	/**
	 * <p>Returns a list of all subscription of a given <code>path</code> and a 
	 * <code>principal</code> expression. It returns these subscriptions in 
	 * which a regular expression match for an given <code>path</code> is succeeded and 
	 * also the path of the subscribable event is present in the "contains" set of the 
	 * subscribable event for the given <code>principal</code>.</p>
	 * 
	 * @param path the path expression
	 * @param principal principal
	 * @return subscriptions
	 */
	List<Subscription> getSubscriptionsByPathAndPrincipal(String path, Principal principal);	
	
	/**
	 * <p>Returns subscribable events, which are the events available
	 * for the given <code>eventClass</code>.</p>
	 * 
	 * @param eventClass the event class (e.g. activityClass)
	 * @return subscribableEvents
	 */
	List<SubscribableEvent> getSubscribableEvents(String eventClass);
	
	/**
	 * <p>Returns the subscribable events, which are events
	 * for the given <code>eventClass</code> and <code>eventObjectType</code>.</p>
	 * 
	 * @param eventClass the event class (e.g. activityClass)
	 * @param eventObjectType the event object type (e.g. folder, file)
	 * @return subscribableEvent
	 */
	SubscribableEvent getSubscribableEvent(String eventClass, String eventObjectType);	
	
	/**
	 * <p>Returns a list of all subscription of the current authenticated user.</p>
	 * 
	 * @return subscriptions
	 */
	List<Subscription> getSubscriptionsForCurrentUser();
	
	/**
	 * <p>Returns a list of all subscription of a given <code>path</code> expression 
	 * (and those of all children) of  the current authenticated user.</p>
	 *
	 * @param path
	 * @return subscriptions
	 */
	List<Subscription> getSubscriptionsByPathForCurrentUser(String path);
	
	/**
	 * <p>Sets the list of subscription for the current authenticated user. After processing
	 * a list of subscriptions will be returned. This list will represent the set of
	 * subscriptions after update has been processed. The subscriptions associated to the
	 * current user will be removed and only the specified one remains.</p>
	 * 
	 * @param subscriptions the set of subscriptions
	 * @return subscriptions the set of resulting subscriptions
	 */
	List<Subscription> setSubscriptionsForCurrentUser(List<Subscription> subscriptions);
	
	/**
	 * <p>Sets existing subscriptions for all successors of the specified path from all specified subscriptionTypes.
	 * Subscriptions on the specified parent path and the respective subscriptionTypes will not be affected.</p>
	 * 
	 * @param parentPath the parent path, subscriptions on this parent path will not be affected
	 * @param subscriptionTypeIds the subscriptionTypeIds that will be subscribed on all successors of the parent path
	 * @return a subscriptions list including the affected subscriptions
	 */
	List<Subscription> setSubscriptionsByPathForCurrentUser(String parentPath, Set<String> subscriptionTypeIds);
	

	/**
	 * Returns a list of all subscriptions.
	 * 
	 * @return A list of all subscriptions.
	 */
	List<Subscription> getSubscriptions();

	/**
	 * Returns the subscriptions for the given paths.
	 * 
	 * @param paths The paths to return subscriptions for.
	 * @return List of subscriptions for the given paths.
	 */
	List<Subscription> getSubscriptionsByPaths(Set<String> paths);

	/**
	 * Sets the subscribable events of the given path.
	 * 
	 * @param path The path whose subscribable events to set.
	 * @param subscribableEvents The subscribable events to set.
	 * @return The resulting subscription.
	 */
	Subscription setSubscriptionByPathAndEvents(String path, Set<String> subscribableEvents);

	/**
	 * Returns the subscriptions in effect for the event on the path: those on the path and the inherited ones.
	 */
	List<Subscription> getEffectiveSubscriptionsByPathAndSubscribableEvent(String path, SubscribableEvent se);

	/**
	 * Subscriptions at the path, with those of the paths below it when includeChildren is set.
	 */
	List<Subscription> getSubscriptionsByPath(String path, boolean includeChildren);

	/**
	 * Subscriptions of the principal and of the groups it reaches.
	 */
	List<Subscription> getEffectiveSubscriptionsByPrincipal(Principal principal);

	/**
	 * Subscriptions that apply to the object of the given type at the path, inherited ones included.
	 */
	List<Subscription> getEffectiveSubscriptionsByPath(String path, String objectType);

	/**
	 * Subscriptions of the principal that apply to the object of the given type at the path.
	 */
	List<Subscription> getEffectiveSubscriptionsByPathAndPrincipal(String path, String objectType, Principal principal);
}
