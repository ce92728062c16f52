package com.ralnoro.lsaf.svcs.messaging.notification.client;

/**
 * Notification constants
 */
public final class NotificationConstants {
  /** Base resource bundle keys */
  public static final String PROPERTY_BASE_RESOURCE_KEYS = "baseResourceKeys";
  /** Application */
  public static final String PROPERTY_APPLICATION = "application";
  /** Sender - user id */
  public static final String PROPERTY_SENDER = "sender";
  /** Sender displayName - user real name */
  public static final String PROPERTY_SENDER_DISPLAYNAME = "senderDisplayName";
  /** Priority */
  public static final String PROPERTY_PRIORITY = "priority";
  /** User */
  public static final String PROPERTY_USER = "user";
  /** Event */
  public static final String PROPERTY_EVENT = "event";
  /** Event details */
  public static final String PROPERTY_EVENT_DETAILS = "eventDetails";
  /** Event info */
  public static final String PROPERTY_EVENT_INFO = "eventInfo";
  /** Audit info */
  public static final String PROPERTY_AUDIT_INFO = "auditInfo";
  /** Subject */
  public static final String PROPERTY_SUBJECT = "subject";
  /** Message */
  public static final String PROPERTY_MESSAGE = "message";
  /** Resources */
  public static final String PROPERTY_RESOURCES = "resources";
  /** Date utility tool */
  public static final String PROPERTY_DATE_TOOL = "dateTool";
  /** Date utility tool locale */
  public static final String PROPERTY_DATE_TOOL_LOCALE = "dateToolLocale";
  /** Date utility tool timezone */
  public static final String PROPERTY_DATE_TOOL_TIMEZONE = "dateToolTimeZone";
  /** Escape utility tool */
  public static final String PROPERTY_ESCAPE_TOOL = "esc";
  /** Changes */
  public static final String PROPERTY_CHANGES = "changes";
  /** Uri */
  public static final String PROPERTY_URI = "uri";
  /** Type display name */
  public static final String PROPERTY_TYPE_DISPLAY_NAME = "typeDisplayName";
  /** Acted on by display name */
  public static final String PROPERTY_ACTED_ON_BY_DISPLAY_NAME = "actedOnByDisplayName";
  /** Securable */
  public static final String PROPERTY_SECURABLE = "securable";
  /** Security mode */
  public static final String PROPERTY_SECURITY_MODE = "securityMode";
  /** Notification label */
  public static final String PROPERTY_NOTIFICATION_LABEL = "NotificationLabel";
  /** Object label */
  public static final String PROPERTY_OBJECT_LABEL = "ObjectLabel";
  /** Name label */
  public static final String PROPERTY_NAME_LABEL = "NameLabel";
  /** Location label */
  public static final String PROPERTY_LOCATION_LABEL = "LocationLabel";
  /** Action label */
  public static final String PROPERTY_ACTION_LABEL = "ActionLabel";
  /** Acted on by label */
  public static final String PROPERTY_ACTED_LABEL = "ActedLabel";
  /** Mode label */
  public static final String PROPERTY_MODE_LABEL = "ModeLabel";
  /** Date label */
  public static final String PROPERTY_DATE_LABEL = "DateLabel";
  /** No details provided label */
  public static final String PROPERTY_NODETAIL_LABEL = "NoDetailsProvidedLabel";
  /** Details label */
  public static final String PROPERTY_DETAILS_LABEL = "DetailsLabel";
  /** Audit attribute label */
  public static final String PROPERTY_AUDIT_ATTRIBUTE_LABEL = "AuditAttributeLabel";
  /** Audit from label */
  public static final String PROPERTY_AUDIT_FROM_LABEL = "AuditFromLabel";
  /** Audit to label */
  public static final String PROPERTY_AUDIT_TO_LABEL = "AuditToLabel";
  /** Event key label */
  public static final String PROPERTY_EVENT_KEY_LABEL = "EventKeyLabel";
  /** Event value label */
  public static final String PROPERTY_EVENT_VALUE_LABEL = "EventValueLabel";
  /** Server label */
  public static final String PROPERTY_SERVER_LABEL = "ServerLabel";
  
  /** User preferences related context */
  public static final String PREFERENCE_USER_NOTIFICATION = "notification.types";
  
  /**
   * Private constructor so this final class of constants is never instantiated. Each value is the
   * key string itself, compared exactly, including case: the label keys start with an upper-case
   * letter and the other property keys with a lower-case one. Renaming a value changes the key
   * that is written or looked up, so any code keyed on the old string stops matching.
   */
  private NotificationConstants () {
    
  }

}
