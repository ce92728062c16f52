/*
 * Converts authentication exceptions and authentication-provider descriptions from the lsaf client
 * layer into the matching hls API types. Every method is static and keeps no state, and the
 * private constructor blocks outside instantiation. The list conversion builds on the single-item
 * conversion, and the exception conversion is meant to be called from catch blocks that wrap lsaf
 * calls.
 */
package com.ralnoro.hls.security.authentication.impl;

import com.ralnoro.hls.security.authentication.exception.AuthenticationException;
import com.ralnoro.hls.security.authentication.exception.UnknownAuthenticationException;
import com.ralnoro.hls.security.user.AuthenticationProviderInfo;

import java.util.ArrayList;
import java.util.List;

final public class AuthenticationHelper {
	
	private static AuthenticationHelper FOR_COVERAGE = new AuthenticationHelper();
	private AuthenticationHelper() { }
	
	/**
	 * Maps by testing the exception's type against six lsaf subclasses in turn and returning the
	 * matching hls exception at the first hit. The localized message is carried across in every
	 * case except incorrect credentials.
	 */
	public static AuthenticationException toApiAuthenticationException(com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException e) {
		if (e instanceof com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountDeactivatedException ) {
			return new com.ralnoro.hls.security.authentication.exception.AccountDeactivatedException(e.getLocalizedMessage());
		}
		if (e instanceof com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountExpiredException ) {
			return new com.ralnoro.hls.security.authentication.exception.AccountExpiredException(e.getLocalizedMessage());
		}
		if (e instanceof com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountLockedException ) {
			return new com.ralnoro.hls.security.authentication.exception.AccountLockedException(e.getLocalizedMessage());
		}
		if (e instanceof com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountNotFoundException ) {
			return new com.ralnoro.hls.security.authentication.exception.AccountNotFoundException(e.getLocalizedMessage());
		}
		if (e instanceof com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsExpiredException ) {
			return new com.ralnoro.hls.security.authentication.exception.CredentialsExpiredException(e.getLocalizedMessage());
		}
		if (e instanceof com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsIncorrectException ) {
			// A fixed text is used here, so no message from the lsaf exception reaches the caller
			// for a wrong password.
			return new com.ralnoro.hls.security.authentication.exception.CredentialsIncorrectException("The credentials are incorrect.");
		}
		// Any other lsaf exception type, including the base type itself, falls through to this
		// generic wrapper.
		return new UnknownAuthenticationException(e.getLocalizedMessage());
	}
	
	public static AuthenticationProviderInfo toAPIAuthenticationProviderInfo(com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo sddAuthProviderInfo) {
		// A null input gives a null result, not an exception.
		if (sddAuthProviderInfo == null) {
			return null;
		}
		// Copies identifier, name, description and the primary flag field by field into the API
		// type.
		AuthenticationProviderInfo ret = new AuthenticationProviderInfo(sddAuthProviderInfo.getIdentifier(), sddAuthProviderInfo.getName(), sddAuthProviderInfo.getDescription(), sddAuthProviderInfo.isPrimary());
		return ret;
	}

	/**
	 * Never returns null. A null list gives an empty list, and null elements are skipped, so input
	 * [a, null, b] yields two items.
	 */
	public static List<AuthenticationProviderInfo> toAPIAuthenticationProviderInfos(List<com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo> sddAuthProviderInfos) {
		List<AuthenticationProviderInfo> ret = new ArrayList<AuthenticationProviderInfo>();
		if (sddAuthProviderInfos != null) {
			for (com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo sddAuthProviderInfo : sddAuthProviderInfos) {
				if (sddAuthProviderInfo != null) {
					ret.add(AuthenticationHelper.toAPIAuthenticationProviderInfo(sddAuthProviderInfo));
				}
			}
		}
		return ret;
	}

}
