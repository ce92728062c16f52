package com.ralnoro.lsaf.svcs.content.attachment.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Defines the constants used by attachment component audit records.
 * 
 * @see AttachmentMessages
 * 
 */
public final class AttachmentAuditConstants
{
	/**
	 * Holds only constants and a static helper; the private constructor keeps it from being
	 * created.
	 */
	private AttachmentAuditConstants()
	{
	}

	/**
	 * Constant indicating that an attachment was added.
	 */
	public static final String ACTION_ATTACHMENT_ADDED = "attachmentAdded";
	
	/**
	 * Constant indicating that an attachment was removed.
	 */
	public static final String ACTION_ATTACHMENT_REMOVED = "attachmentRemoved";

	/**
	 * Private instance of attachment messages (property resource bundle) so that it
	 * can be accessed by this class.
	 */
	private final static MessageSource MESSAGES = new AttachmentMessages();

	/**
	 * Retrieves the display name corresponding to the specified action value, using
	 * the localized message resources.
	 * 
	 * @param action	the audit action
	 * @param locale	the locale for which the action is being requested
	 * 
	 * @return	the action's display name from the associated message resources
	 */
	public static String getAuditActionDisplayName(String action, Locale locale)
	{
		// The key is the action plus ".name", so "attachmentAdded" looks up
		// "attachmentAdded.name". With no default message, a missing key throws
		// NoSuchMessageException instead of returning null.
		return MESSAGES.getMessage(action + ".name", null, locale);
	}
	
}
