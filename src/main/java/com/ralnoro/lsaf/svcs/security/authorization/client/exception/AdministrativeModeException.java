package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * Checked exception for problems that can occur during administration mode change.
 * 
 */
public class AdministrativeModeException extends AbstractCheckedException {
    
	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers changing administration mode must handle or declare it. The invalid-user
	 * and user-limit subclasses give the specific cause.
	 */
	public AdministrativeModeException(String msg) {
    	super(msg);
    }
}
