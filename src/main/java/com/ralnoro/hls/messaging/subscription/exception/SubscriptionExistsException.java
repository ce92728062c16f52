package com.ralnoro.hls.messaging.subscription.exception;

import com.ralnoro.hls.common.exception.AbstractCheckedException;

/**
 * Thrown when the subscription to create already exists.
 */
public class SubscriptionExistsException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public SubscriptionExistsException(String message) {
		super(message);
	}
}
