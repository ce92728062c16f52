package com.ralnoro.lsaf.svcs.messaging.subscription.server;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;

import java.util.List;
import java.util.Map;

/**
 * Service to retrieve subscribable events. End users will use the subscribe / unsubscribe services to
 * subscribe to a specific event so knowing the events is generally not necessary.  Clients consuming the subscription
 * services can call on these services for additional information for "subscribable event" actions.
 */
public interface SubscribableEventService {
    /**
     * Retrieve subscribable event by name and qualifier
     *
     * @param name subscribable event name
     * @param qualifier subscribable event qualifier or null
     *
     * @return subscribable event
     */
    SubscribableEvent getSubscribableEvent(String name, String qualifier);

    /**
     * Retrieve subscribable events grouped by subscribable type
     *
     * @param groupBy subscribable type to retrieve or null for all
     *
     * @return subscribable events
     */
    List<SubscribableEvent> getSubscribableEvents(String groupBy);

    /**
     * Retrieve all subscribable events grouped by group
     *
     * @return subscribable events
     */
    Map<String, List<SubscribableEvent>> getAllSubscribableEvents();

    /**
     * Helper method to retrieve event handler related to a specific subscribable event
     *
     * @param event subscribable event
     *
     * @return subscribable event handler
     */
    SubscribableEventHandler getSubscribableEventHandler(Event<?> event);
}
