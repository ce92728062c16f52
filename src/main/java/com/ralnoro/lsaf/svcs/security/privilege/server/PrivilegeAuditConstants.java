/*
 * Holds the action keys for privilege audit entries and resolves their display names from this
 * package's message bundle.
 */
package com.ralnoro.lsaf.svcs.security.privilege.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Constants for privilege audit.
 */
public final class PrivilegeAuditConstants {

	public static final String ACTION_PRIVILEGE_ADDED = "privilegeAdded";
	public static final String ACTION_PRIVILEGE_REMOVED = "privilegeRemoved";

	private PrivilegeAuditConstants() {
	}

	private static final MessageSource MESSAGES = new PrivilegeMessages();

	public static String getAuditActionDisplayName(String action, Locale locale) {
		// The message key is the action plus ".name", so "privilegeAdded" looks up
		// "privilegeAdded.name".
		return MESSAGES.getMessage(action + ".name", null, locale);
	}

}
