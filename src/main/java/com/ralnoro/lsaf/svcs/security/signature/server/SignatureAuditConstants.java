package com.ralnoro.lsaf.svcs.security.signature.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Defines the constants used by signature audit records.
 * 
 * @see SignatureMessages
 */
public final class SignatureAuditConstants
{
	/**
	 * Holds only a static helper; the private constructor keeps it from being created.
	 */
	private SignatureAuditConstants()
	{
	}

	/**
	 * Private instance of the messages (property resource bundle) so that it can be accessed by this class.
	 */
	private final static MessageSource MESSAGES = new SignatureMessages();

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
