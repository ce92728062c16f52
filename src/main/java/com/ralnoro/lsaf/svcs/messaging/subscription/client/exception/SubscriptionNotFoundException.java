package com.ralnoro.lsaf.svcs.messaging.subscription.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when a requested subscription does not exist.
 */
public class SubscriptionNotFoundException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public SubscriptionNotFoundException(final String message) {
		super(message);
	}
}
