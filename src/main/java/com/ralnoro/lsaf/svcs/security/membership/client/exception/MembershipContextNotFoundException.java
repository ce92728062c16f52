package com.ralnoro.lsaf.svcs.security.membership.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractRuntimeException;

/**
 * Wrapper for checked exceptions thrown from context service while looking up the application context of some membership and whose members needs to be resolved.
 * 
 */
public class MembershipContextNotFoundException extends AbstractRuntimeException {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked. The one-argument form is for failures with no underlying exception to keep as the
	 * cause.
	 */
	public MembershipContextNotFoundException(String msg) {
        super(msg);
    }

    public MembershipContextNotFoundException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
