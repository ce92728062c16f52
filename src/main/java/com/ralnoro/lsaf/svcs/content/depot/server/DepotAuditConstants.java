package com.ralnoro.lsaf.svcs.content.depot.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Defines the constants used by depot audit records.
 * 
 * @see DepotMessages
 */
public final class DepotAuditConstants
{
	/**
	 * Holds only a static helper; the private constructor keeps it from being created.
	 */
	private DepotAuditConstants()
	{
	}

	/**
	 * Private instance of the messages (property resource bundle) so that it can be accessed by this class.
	 */
	private final static MessageSource MESSAGES = new DepotMessages();

	/**
	 * Retrieves the display name corresponding to the specified action value, using
	 * the localized message resources: the key is the action plus ".name".
	 * 
	 * @param action	the audit action
	 * @param locale	the locale for which the action is being requested
	 * 
	 * @return	the action's display name from the associated message resources
	 */
	public static String getAuditActionDisplayName(String action, Locale locale)
	{
		return MESSAGES.getMessage(action + ".name", null, locale);
	}
}
