package com.ralnoro.lsaf.svcs.security.group.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Wrapper for checked exceptions thrown from context service while looking up the application context of some group.
 * 
 */
public class GroupContextNotFoundException extends AbstractRuntimeException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so group lookups need not declare it. The context service's checked failure stays
	 * reachable as the cause.
	 */
	public GroupContextNotFoundException(String msg, Throwable cause) {
    	super(msg, cause);
    }
}
