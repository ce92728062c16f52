package com.ralnoro.lsaf.svcs.core.lock.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

public final class LockingAuditConstants {
	
	public static final String
		ACTION_LOCKED	= "locked",
		ACTION_UNLOCKED	= "unlocked";
	
	private static final MessageSource MESSAGES = new LockingMessages();
	
	private LockingAuditConstants() {}
	
	/** 
	 * Gets the audit action's display name.  This will typically be used for display purposes in
	 * audits and reports.
	 * 
	 * @param action
	 * 		The audit action.
	 * @param locale 
	 * 		The locale or <code>null</code>.
	 * 
	 * @return
	 * 		The message that corresponds to the action's name.
	 */
	public static String getAuditActionDisplayName(String action, Locale locale) {
		// The key is the action plus ".name", so "locked" becomes "locked.name". A missing key
		// throws NoSuchMessageException, because no default message is passed.
		return MESSAGES.getMessage(action + ".name", null, locale);
	}
	
}
