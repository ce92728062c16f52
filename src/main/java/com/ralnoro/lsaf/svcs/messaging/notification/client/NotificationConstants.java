/*
 * Holds string keys as public constants in three groups: camelCase property names, label keys
 * spelled with a leading capital and a Label suffix, and one dotted preference key. The class is
 * final and has a private constructor, so it only serves its static fields.
 */
package com.ralnoro.lsaf.svcs.messaging.notification.client;

public final class NotificationConstants {

	/**
	 * Callers must match these exact strings, because a lookup sees the values and not the
	 * constant names.
	 */
	public static final String PROPERTY_BASE_RESOURCE_KEYS = "baseResourceKeys";

	public static final String PROPERTY_APPLICATION = "application";
	public static final String PROPERTY_SENDER = "sender";
	public static final String PROPERTY_SENDER_DISPLAYNAME = "senderDisplayName";
	public static final String PROPERTY_PRIORITY = "priority";
	public static final String PROPERTY_USER = "user";
	public static final String PROPERTY_EVENT = "event";
	public static final String PROPERTY_EVENT_DETAILS = "eventDetails";
	public static final String PROPERTY_EVENT_INFO = "eventInfo";
	public static final String PROPERTY_AUDIT_INFO = "auditInfo";
	public static final String PROPERTY_SUBJECT = "subject";
	public static final String PROPERTY_MESSAGE = "message";
	public static final String PROPERTY_RESOURCES = "resources";
	public static final String PROPERTY_DATE_TOOL = "dateTool";
	public static final String PROPERTY_DATE_TOOL_LOCALE = "dateToolLocale";
	public static final String PROPERTY_DATE_TOOL_TIMEZONE = "dateToolTimeZone";
	/**
	 * The value is the short esc, unlike its constant name, so any code keyed by the string must
	 * use esc.
	 */
	public static final String PROPERTY_ESCAPE_TOOL = "esc";
	public static final String PROPERTY_CHANGES = "changes";
	public static final String PROPERTY_URI = "uri";
	public static final String PROPERTY_TYPE_DISPLAY_NAME = "typeDisplayName";
	public static final String PROPERTY_ACTED_ON_BY_DISPLAY_NAME = "actedOnByDisplayName";
	public static final String PROPERTY_SECURABLE = "securable";
	public static final String PROPERTY_SECURITY_MODE = "securityMode";

	/**
	 * Label keys start with a capital letter, so a case-sensitive lookup for notificationLabel
	 * would not find NotificationLabel.
	 */
	public static final String PROPERTY_NOTIFICATION_LABEL = "NotificationLabel";
	public static final String PROPERTY_OBJECT_LABEL = "ObjectLabel";
	public static final String PROPERTY_NAME_LABEL = "NameLabel";
	public static final String PROPERTY_LOCATION_LABEL = "LocationLabel";
	public static final String PROPERTY_ACTION_LABEL = "ActionLabel";
	public static final String PROPERTY_ACTED_LABEL = "ActedLabel";
	public static final String PROPERTY_MODE_LABEL = "ModeLabel";
	public static final String PROPERTY_DATE_LABEL = "DateLabel";

	public static final String PROPERTY_NODETAIL_LABEL = "NoDetailsProvidedLabel";
	public static final String PROPERTY_DETAILS_LABEL = "DetailsLabel";
	public static final String PROPERTY_AUDIT_ATTRIBUTE_LABEL = "AuditAttributeLabel";
	public static final String PROPERTY_AUDIT_FROM_LABEL = "AuditFromLabel";
	public static final String PROPERTY_AUDIT_TO_LABEL = "AuditToLabel";
	public static final String PROPERTY_EVENT_KEY_LABEL = "EventKeyLabel";
	public static final String PROPERTY_EVENT_VALUE_LABEL = "EventValueLabel";

	/**
	 * This is the only key here written with a dot, as notification.types, and the only one named
	 * as a preference rather than a property.
	 */
	public static final String PREFERENCE_USER_NOTIFICATION = "notification.types";

	private NotificationConstants() {
		// This class cannot be instantiated.
	}
}
