package com.ralnoro.lsaf.svcs.messaging.subscription.server;

import com.ralnoro.lsaf.svcs.core.event.server.Event;

/**
 * Defines a subscribable event handler that supports events thrown by this service.
 */
public interface SubscribableEventHandler {
    /**
     * Called during this service's subscribable event registration to allow other services to register subscribable
     *  events.
     *
     * @param registrar subscribable event registrar
     */
    void registerSubscribableEvents(SubscribableEventRegistrationCallback registrar);

    /**
     * Handles a registered subscribable event and adds the necessary resource and associated data to the subscribable
     *  info object.
     *
     * @param event event
     * @param subscribableInfo subscribable information
     */
    void handleSubscribableEvent(Event<?> event, SubscribableInfo subscribableInfo);
}
