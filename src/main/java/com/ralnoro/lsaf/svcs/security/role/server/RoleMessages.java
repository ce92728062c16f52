package com.ralnoro.lsaf.svcs.security.role.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Role localized messages.
 */
public class RoleMessages extends ResourceBundleMessageSource {

	/**
	 * Instantiates a new role messages.
	 */
	public RoleMessages() {
		super();
		// The bundle base name resolves to com.ralnoro.lsaf.svcs.security.role.server.messages, plus
		// locale suffixes.
		setBasename(RoleMessages.class.getPackage().getName() + ".messages"); //$NON-NLS-1$
	}
	
	/**
	 * Gets the accessor.
	 *
	 * @return the accessor
	 */
	public static MessageSourceAccessor getAccessor() {
		// Each call builds a fresh RoleMessages, so accessors share no cache.
		return new MessageSourceAccessor(new RoleMessages());
	}

}
