package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Class describing an exception related to an authentication session token
 */
public abstract class SessionTokenException extends AbstractCodedCheckedException 
{

	private static final long serialVersionUID = 1L;

	/**
	 * Abstract, so a concrete subclass is thrown; all three arguments pass unchanged to the coded
	 * base.
	 */
	public SessionTokenException(String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}

}
