/*
 * A message-only subtype of AdministrativeModeException, so handlers catching the parent type also
 * catch it.
 */
package com.ralnoro.lsaf.svcs.security.authorization.client.exception;

public class AdministrativeModeInvalidUserException extends AdministrativeModeException {

	private static final long serialVersionUID = 1L;

	public AdministrativeModeInvalidUserException(String message) {
		super(message);
	}
}
