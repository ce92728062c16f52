/*
 * Checked error thrown by notifiers and the notification service. It holds a message and,
 * optionally, the cause, and both are handed straight to the shared checked base class.
 */
package com.ralnoro.lsaf.svcs.messaging.notification.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when a notification cannot be prepared or sent.
 */
public class NotificationException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public NotificationException(final String message) {
		super(message);
	}

	public NotificationException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
