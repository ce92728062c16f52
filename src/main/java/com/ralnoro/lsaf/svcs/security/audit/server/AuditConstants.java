package com.ralnoro.lsaf.svcs.security.audit.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * The class stores constants used by auditing framework.
 * 
 */
public final class AuditConstants {

	/** The Constant ACTION_CREATED. */
	public static final String ACTION_CREATED = "created";

	/** The Constant ACTION_UPDATED. */
	public static final String ACTION_UPDATED = "updated";

	/** The Constant ACTION_DELETED. */
	public static final String ACTION_DELETED = "deleted";
	
	/** The Constant ACTION_RENAMED. */
	public static final String ACTION_RENAMED = "renamed";

	/** The Constant ACTION_MOVED. */
	public static final String ACTION_MOVED = "moved";

	/** The Constant ACTION_RAN. */
	public static final String ACTION_RAN = "ran";
	
	/** The Constant ACTION_MIGRATED. */
	public static final String ACTION_MIGRATED = "migrated";
	
	/** The Constant ACTION_ASSOCIATED. */
	public static final String ACTION_ASSOCIATED = "associated";

	/** The Constant ACTION_DISASSOCIATED. */
	public static final String ACTION_DISASSOCIATED = "disassociated";
	
	/** The Constant ACTION_LEAD_CHANGED. */
	public static final String ACTION_LEAD_CHANGED = "leadChanged";
	
	/** The Constant ACTION_PERMANENTLY_DELETED. */
	public static final String ACTION_PERMANENTLY_DELETED = "permanentlyDeleted";	

	/** The Constant UNVERSIONED_FILE_VERSION_VALUE. */
	public static final String UNVERSIONED_FILE_VERSION_VALUE  = "-";

	/** The Constant ATTRIBUTE_NAME_SEPARATOR. */
	public static final String ATTRIBUTE_NAME_SEPARATOR  = "::";

	/** The Constant ATTRIBUTE_DEFAULT_VALUE. */
	public final static String ATTRIBUTE_DEFAULT_VALUE= "<default>";
	
	/** The Constant MESSAGES. */
	private static final MessageSource MESSAGES = new AuditMessages();
	
	/**
	 * Instantiates a new audit constants.
	 */
	private AuditConstants() {
	}

	/**
	 * Gets the audit action display name.
	 *
	 * @param actionName the action name
	 * @param locale the locale
	 * @return the audit action display name
	 */
	public static String getAuditActionDisplayName(final String actionName, final Locale locale) {
		// The key is the action name plus ".name", so ACTION_LEAD_CHANGED looks up
		// "leadChanged.name" in the bundle for the locale. No default message is passed, so
		// Spring's MessageSource throws NoSuchMessageException when neither the locale nor its
		// fallbacks define the key. Every new ACTION_ constant therefore needs a matching ".name"
		// entry before it is displayed.
		return MESSAGES.getMessage(actionName+".name", null, locale);
	}
}
