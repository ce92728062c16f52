/*
 * Holds the action keys and detail attribute names used in process flow audit entries, and turns
 * an action key into a localized display name by looking up "<action>.name" in one shared
 * ProcessFlowMessages source.
 */
package com.ralnoro.lsaf.svcs.work.processflow.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Constants for process flow audit
 *
 */
public final class ProcessFlowAuditConstants
{
	public static final String ACTION_PROCESS_FLOW_ADDED = "processFlowAdded";
	public static final String ACTION_PROCESS_FLOW_REMOVED = "processFlowRemoved";
	public static final String ACTION_COMPLETED = "completed";
	public static final String ACTION_CLAIMED = "claimed";
	public static final String ACTION_REASSIGNED = "reassigned";
	public static final String ACTION_DEPLOYED = "deployed";
	public static final String ACTION_ACTIVATED = "activated";
	public static final String ACTION_SUSPENDED = "suspended";
	public static final String ACTION_MANIFEST_CREATED = "manifestCreated";


	/**
	 * Display label paired with the attribute key on the next line.
	 */
	public static final String AUDIT_DETAIL_ATTRIBUTE_MANIFEST_LOCATION_NAME = "Manifest location";
	public static final String AUDIT_DETAIL_ATTRIBUTE_MANIFEST_LOCATION = "manifestLocation";

	/**
	 * Audit process data attribute prefix identifier.
	 */
	public static final String AUDIT_PROCESS_DATA_PREFIX = "Process Data";

	private static final MessageSource MESSAGES = new ProcessFlowMessages();

	private ProcessFlowAuditConstants() {
	}

	public static String getAuditActionDisplayName(String action, Locale locale)
	{
		// For example, ACTION_CLAIMED gives the key "claimed.name".
		final String msgKey = action + ".name";
		// With no arguments and no default message, Spring throws NoSuchMessageException when the
		// key is missing for the locale.
		return MESSAGES.getMessage(msgKey, null, locale);
	}

}
