package com.ralnoro.lsaf.svcs.security.group.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/* Audit action names for group updates. */
public final class GroupAuditConstants {
	public static final String ACTION_GROUP_ADDED = "groupAdded";
	public static final String ACTION_GROUP_REMOVED = "groupRemoved";

	private static final MessageSource MESSAGES = new GroupMessages();

	private GroupAuditConstants() {
	}

	/**
	 * Provide the audit action's display name
	 *
	 * @param action
	 *            the audit action
	 * @param locale
	 *            the locale to localize the action display name
	 * @return the action's display name for the provided locale
	 */
	public static String getAuditActionDisplayName(final String action, final Locale locale) {
		// The message key is the action plus ".name"; for example "groupAdded" is looked up as
		// "groupAdded.name" in the group bundle for the given locale.
		return MESSAGES.getMessage(action + ".name", null, locale);
	}
}
