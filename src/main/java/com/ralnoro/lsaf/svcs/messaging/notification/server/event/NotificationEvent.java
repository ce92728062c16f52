package com.ralnoro.lsaf.svcs.messaging.notification.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotifierType;
import com.ralnoro.lsaf.svcs.messaging.notification.server.Message;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

/**
 * <p>
 * NotificationEvent is the abstract class which all notification events derive from.
 * </p>
 *
 */
public abstract class NotificationEvent extends Event<Message> {
  /** The serial version UID - Update the serial number if there is a visible change to this class. */
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new instance.
   *
   * @param source The originating contributor
   */
  public NotificationEvent(Message source) {
    // The message becomes the event source, so getSource() on any notification event returns the
    // Message that was being delivered.
    super(source);
  }

  /**
   * <p>
   * NotificationFailedEvent defines the notification-specific event that is thrown when a notification message fails to be delivered.
   *
   */
  public static class NotificationFailedEvent extends NotificationEvent {
    /** The serial version UID - Update the serial number if there is a visible change to this class. */
    private static final long serialVersionUID = 1L;

    /** The notifier type. */
    private final NotifierType notifierType;

    /** The user. */
    private final UserDescriptor user;

    /**
     * Creates a new instance of the notification failed event.
     *
     * @param notifierType The notifier type
     * @param user The user descriptor
     * @param source The originating contributor
     */
    public NotificationFailedEvent(NotifierType notifierType, UserDescriptor user, Message source) {
      // Neither the notifier type nor the user is checked for null here. The getters return
      // exactly what was passed in, so listeners must tolerate a missing value.
      super(source);
      this.notifierType = notifierType;
      this.user = user;
    }

    /**
     * Gets the notifier type.
     *
     * @return The notifier type
     */
    public NotifierType getNotifierType() {
      return notifierType;
    }

    /**
     * Gets the user.
     *
     * @return The user
     */
    public UserDescriptor getUser() {
      return user;
    }
  }

}
