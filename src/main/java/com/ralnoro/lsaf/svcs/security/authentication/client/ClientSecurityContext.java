package com.ralnoro.lsaf.svcs.security.authentication.client;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The security context of the current thread: who is calling the services.
 */
public final class ClientSecurityContext {

	private ClientSecurityContext() {
	}

	/**
	 * @return <tt>true</tt> if the current thread carries an authentication
	 */
	public static boolean isValid() {
		final SecurityContext ctx = SecurityContextHolder.getContext();
		return ctx != null && ctx.getAuthentication() != null;
	}

	/**
	 * @return the security context of the current thread
	 * @throws SecurityException if the current thread carries no authentication
	 */
	public static SecurityContext getSecurityContext() {
		if (!isValid())
			throw new SecurityException("Security context does not contain a valid authentication");
		return SecurityContextHolder.getContext();
	}

	/**
	 * @return the user id of the current user
	 * @throws SecurityException if the current thread carries no authentication
	 */
	public static String getCurrentUserId() {
		final Authentication authentication = getSecurityContext().getAuthentication();
		return authentication.getName();
	}
}
