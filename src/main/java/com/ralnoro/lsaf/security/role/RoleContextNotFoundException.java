/*
 * Extends the runtime base rather than RoleException, so a clause catching RoleException will not
 * see it.
 */
package com.ralnoro.lsaf.security.role;

import com.ralnoro.lsaf.core.AbstractRuntimeException;

public class RoleContextNotFoundException extends AbstractRuntimeException {

	private static final long serialVersionUID = -1564446337247138094L;
	
	public RoleContextNotFoundException(String message) {
		super(message);
	}

}
