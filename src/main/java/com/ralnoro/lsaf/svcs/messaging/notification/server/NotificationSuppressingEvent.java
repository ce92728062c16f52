package com.ralnoro.lsaf.svcs.messaging.notification.server;

/**
 * <p>
 * Indicates whether the event should be suppressed from sending notifications.
 *
 */
public interface NotificationSuppressingEvent {
  /**
   * Gets a value indicating whether suppression is active.
   *
   * @return a value indicating whether suppression is active
   */
  public boolean suppressNotifications();
}
