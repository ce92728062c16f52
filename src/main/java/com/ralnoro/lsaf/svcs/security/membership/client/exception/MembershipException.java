package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Base of the checked exceptions of the membership services.
 */
public abstract class MembershipException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public MembershipException(final String message) {
		super(message);
	}
}
