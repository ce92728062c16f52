package com.ralnoro.lsaf.svcs.security.role.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * The Class RoleAuditConstants.
 */
public final class RoleAuditConstants {
	
	/** The Constant ACTION_ROLE_ADDED. */
	public static final String ACTION_ROLE_ADDED = "roleAdded"; //$NON-NLS-1$
	
	/** The Constant ACTION_ROLE_REMOVED. */
	public static final String ACTION_ROLE_REMOVED = "roleRemoved"; //$NON-NLS-1$
	
	/** The messages. */
	private static final MessageSource MESSAGES = new RoleMessages();

	/**
	 * Instantiates a new role audit constants.
	 */
	private RoleAuditConstants() {
		
	}
	
	/**
	 * Gets the audit action display name.
	 *
	 * @param key the key
	 * @param locale the locale
	 * @return the audit action display name
	 */
	public static String getAuditActionDisplayName(String key, Locale locale) {
		// Appends ".name" to the key, so ACTION_ROLE_ADDED resolves "roleAdded.name". Spring's
		// getMessage without a default message throws NoSuchMessageException when the key is
		// missing.
		return MESSAGES.getMessage(key + ".name", null, locale); //$NON-NLS-1$
	}

	

}
