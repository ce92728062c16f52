package com.ralnoro.lsaf.svcs.security.authorization.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Constants used for auditing
 * 
 */
public final class AdministrativeModeAuditConstants {

	/**
	 * These values are message key prefixes. Each needs a matching "<action>.name" entry, for
	 * example "administrativeModeAdded.name", or the display name lookup fails.
	 */
	public static final String ACTION_ADMINISTRATIVE_MODE_ADDED = "administrativeModeAdded";
	public static final String ACTION_ADMINISTRATIVE_MODE_REMOVED = "administrativeModeRemoved";
	public static final String ACTION_ADMINISTRATIVE_MODE_ENTERED = "administrativeModeEntered";
	public static final String ACTION_ADMINISTRATIVE_MODE_EXITED = "administrativeModeExited";
	public static final String ACTION_SYSTEM_OWNERSHIP = "systemOwnership";

	private AdministrativeModeAuditConstants() {
	}
	
    private static final MessageSource MESSAGES = new AdministrativeModeMessages();

	/**
	 * Returns the audit action display name for a specific audit action and locale.
	 * 
	 * @param action
	 * @param locale
	 * 
	 * @return Display name of audit action
	 */
	public static String getAuditActionDisplayName(String action, Locale locale) {
		// A null default message makes a missing key throw rather than return a fallback.
		return MESSAGES.getMessage(action + ".name", null, locale);
	}
}
