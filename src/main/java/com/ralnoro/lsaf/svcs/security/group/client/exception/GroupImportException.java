/*
 * A checked import failure; GroupServiceImpl wraps GroupExistsException and
 * InvalidGroupMemberException in it, keeping the original as cause.
 */
package com.ralnoro.lsaf.svcs.security.group.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Thrown when groups cannot be imported.
 */
public class GroupImportException extends AbstractCheckedException {

	private static final long serialVersionUID = 1L;

	public GroupImportException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
