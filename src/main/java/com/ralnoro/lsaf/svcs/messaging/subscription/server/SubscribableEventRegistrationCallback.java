package com.ralnoro.lsaf.svcs.messaging.subscription.server;

import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;

/**
 * Defines the subscribable event registrar callback.  Implementers of the registrar interface will use this
 *  registration callback to register their event types with LSAF subscribable services.
 */
public interface SubscribableEventRegistrationCallback {
    /**
     * Registers a subscribable event at the global level.
     *
     * @param namespace subscribable event namespace, see {@link SubscribableEvent#isValidNamespace}
     * @param name subscribable event name, see {@link SubscribableEvent#isValidName}
     * @param objectType subscribable event resource objectType
     * @param postEventClasses events handled
     */
    void registerSubscribableEvents(String namespace, String name, SubscribableEvent.SubscribableType objectType,
                                    Class<? extends PostEvent> ... postEventClasses);

    /**
     * Registers a subscribable event.  If, in the registration event type namespace, a subscribable event matching the
     *  qualifier is found, then that matching event will be returned.  If no matching qualifier is found, the global
     *  registration is returned.
     *
     * @param namespace subscribable event namespace, see {@link SubscribableEvent#isValidNamespace}
     * @param name subscribable event name, see {@link SubscribableEvent#isValidName}
     * @param objectType subscribable event resource objectType
     * @param qualifier subscribable event qualifier for post events that occur on a context object 
     * @param postEventClasses events handled
     */
    void registerSubscribableEvents(String namespace, String name,
                                    SubscribableEvent.SubscribableType objectType, String qualifier,
                                    Class<? extends PostEvent> ... postEventClasses);

    /**
     * Registers a subscribable event.  If, in the registration event type namespace, a subscribable event matching the
     *  qualifier and objectType properties is found, then that matching event will be returned.  If no matching
     *  qualifier is found, then, if the namespace has a matching objectType, that matching object registration is
     *  returned.  Finally, if no matching qualifer nor objectType are found, then the global registration is returned.
     *
     * @param namespace subscribable event namespace, see {@link SubscribableEvent#isValidNamespace}
     * @param name subscribable event name, see {@link SubscribableEvent#isValidName}
     * @param objectType subscribable event resource objectType
     * @param qualifier subscribable event qualifier for post event that occur on a context object
     * @param unused used if different Java class needed, use types.
     * @param postEventClasses events handled
     */
    void registerSubscribableEvents(String namespace, String name,
                                    SubscribableEvent.SubscribableType objectType, String qualifier,
                                    String unused, Class<? extends PostEvent> ... postEventClasses);
}
