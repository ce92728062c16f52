/*
 * Defines the one privilege that lets a user manage the subscriptions of every principal, not just
 * their own; the class only holds constants.
 */
package com.ralnoro.lsaf.svcs.messaging.subscription.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Privileges of subscriptions.
 */
public final class SubscriptionPrivileges {

	public static final Privilege PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS = new Privilege("PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS", "Manage All Subscriptions", "Can manage the subscriptions of all users");

	// only constants
	private SubscriptionPrivileges() {
	}
}
