package com.ralnoro.lsaf.svcs.messaging.notification.server;

import com.ralnoro.lsaf.svcs.messaging.notification.client.MessageContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationException;

import java.util.Locale;

/**
 * <p>
 * MessagePreparer provides an interface that allows Notifications to be prepared using specified local.
 * </p>
 *
 */
public interface MessagePreparer {
  /**
   * Prepare the message.
   *
   * @param messageContext The message context
   * @param locale The locale the message will be created for
   * @return The message
   * @throws NotificationException If an unrecoverable error occurs during message creation.
   */
  Message prepareMessage(MessageContext messageContext, Locale locale) throws NotificationException;
}
