/*
 * Abstract base for the role exceptions, so one catch clause covers every subclass; it only
 * forwards the message.
 */
package com.ralnoro.lsaf.security.role;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public abstract class RoleException extends AbstractCheckedException {

	private static final long serialVersionUID = 4230185173476573229L;

	public RoleException(String message) {
		super(message);
	}

}
