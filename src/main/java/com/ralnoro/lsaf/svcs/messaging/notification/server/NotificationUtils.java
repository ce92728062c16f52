package com.ralnoro.lsaf.svcs.messaging.notification.server;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry;

/**
 * <p>
 * Utility methods related to notifications and the notification service.
 *
 */
public abstract class NotificationUtils {
  /**
   * These labels are fixed English strings and are not localized for the recipient's locale.
   */
  private static final String MODE_SYSTEM_DISPLAY_NAME = "System";
  private static final String MODE_ADMIN_DISPLAY_NAME = "Administrative";
  private static final String MODE_USER_DISPLAY_NAME = "User";

  /**
   * Returns the descrioptive name of the supplied mode.
   *
   * @param mode The mode
   * @return The mode's display name.
   */
  public static String getModeDisplayName(AuditEntry.Mode mode) {
    // Any mode other than SYSTEM or ADMIN, including null, falls through to the user display name.
    if (mode == AuditEntry.Mode.SYSTEM) {
      return MODE_SYSTEM_DISPLAY_NAME;
    } else if (mode == AuditEntry.Mode.ADMIN) {
      return MODE_ADMIN_DISPLAY_NAME;
    } else {
      return MODE_USER_DISPLAY_NAME;
    }
  }
}
