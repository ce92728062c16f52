package com.ralnoro.lsaf.svcs.messaging.notification.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Set;

/**
 * A way of notifying users, such as e-mail.
 */
public interface Notifier {

	public NotifierType getNotifierType();

	public void notify(Set<UserDescriptor> recipients, MessageContext messageContext) throws NotificationException;
}
