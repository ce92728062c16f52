package com.ralnoro.lsaf.messaging.subscription;

import java.util.Set;

/**
 * The subscription service manages subscription to jobs and folders.
 *
 */
public interface SubscriptionService {

	/**
	 * Sets a subscription to job or folder for user
	 *
	 * @param path
	 *            job/folder path
	 * @param events
	 *            subscription events
	 * @throws SubscriptionException
	 *             if unexpected error occurs
	 */
	Set<Subscription> setSubscriptions(String path, Set<SubscriptionEvent> events)
			throws SubscriptionException;

	/**
	 * Gets subscription for to job or folder for user
	 *
	 * @param path
	 *            job/folder path
	 * @throws SubscriptionException
	 *             if unexpected error occurs
	 */
	Set<Subscription> getSubscriptionsByPath(String path)
			throws SubscriptionException;

	/**
	 * Gets subscription list for user
	 *
	 */
	Set<Subscription> getSubscriptions();

}
