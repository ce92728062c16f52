package com.ralnoro.lsaf.svcs.messaging.subscription.server;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationContext;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

/**
 * Defines a subscribable event handler that provides validation of the subscribing user's ability to
 *  read the event (resource).  Each subscribable event requiring this typically would use {@code @Secured} with a
 *  read privilege and chain to this interface's {@link #addRecipient} method.  If
 *  {@link SecureSubscribableEventHandler} not used, the default event handler grants the public read privilege. 
 */
public interface SecureSubscribableEventHandler extends SubscribableEventHandler {
    /**
     * Adds recipients to a subscribable event when the event successfully passes {@code @Secured} privilege evaluation.
     *
     * @param event event
     * @param subscribableInfo subscribable info
     * @param subscriber subscribing user
     * @param notificationContext subscription message object (subject/body)
     */
    void addRecipient(Event<?> event, SubscribableInfo subscribableInfo,
                      Principal subscriber, NotificationContext notificationContext);
}
