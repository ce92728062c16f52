/*
 * Concrete checked exception for a missing session token, carrying an error code and both message
 * forms.
 */
package com.ralnoro.lsaf.svcs.security.authentication.client.exception;

public class SessionTokenNotFoundException extends SessionTokenException 
{

	private static final long serialVersionUID = 1L;

	/**
	 * Forwards all three values unchanged to the coded base exception.
	 */
	public SessionTokenNotFoundException(String errorCode, String message, String localizedMessage) {
		super(errorCode, message, localizedMessage);
	}

}
