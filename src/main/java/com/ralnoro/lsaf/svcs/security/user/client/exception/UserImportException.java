/*
 * Checked exception for a failed user import; it carries a message and the underlying cause and
 * passes both unchanged to its checked base exception.
 */
package com.ralnoro.lsaf.svcs.security.user.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when users cannot be imported.
 */
public class UserImportException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public UserImportException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
