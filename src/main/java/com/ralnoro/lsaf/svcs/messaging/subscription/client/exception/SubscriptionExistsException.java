/*
 * Checked exception that holds only a message; callers catch it by type to learn that the
 * subscription already exists.
 */
package com.ralnoro.lsaf.svcs.messaging.subscription.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class SubscriptionExistsException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public SubscriptionExistsException(final String msg) {
		    super(msg);
	}

}
