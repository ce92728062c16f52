package com.ralnoro.lsaf.svcs.messaging.notification.client;

/**
 * Sends notifications to principals, through the notifiers each user chose.
 */
public interface NotificationService {

	public void notify(NotificationContext nc) throws NotificationException;
}
