package com.ralnoro.lsaf.messaging.subscription;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Signals that a checked exception has occurred relating to {@link SubscriptionService}.
 *
 */
public class SubscriptionException extends AbstractCheckedException {

	private static final long serialVersionUID = -1107973427294809002L;

	/**
	 * Constructs a subscription exception with a message.
	 *
	 * @param message the message associated with the exception
	 */
	public SubscriptionException(String message) {
		// Checked exception declared by SubscriptionService.setSubscriptions and
		// getSubscriptionsByPath.
		super(message);
	}

}
