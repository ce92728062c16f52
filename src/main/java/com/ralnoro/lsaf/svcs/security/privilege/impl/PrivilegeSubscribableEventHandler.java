/*
 * Makes the privilege added and removed post events known to the event and subscription framework:
 * it builds their localized descriptions, registers them as normal subscribable events, and
 * handles a fired event through the shared context-event handling before clearing its URI.
 */
package com.ralnoro.lsaf.svcs.security.privilege.impl;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.ContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeMessages;
import com.ralnoro.lsaf.svcs.security.privilege.server.event.PrivilegeEvent;

import java.util.Locale;
import java.util.Set;

/*
 * Registers the privilege added and removed events.
 */
public class PrivilegeSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler {

    @Override
    public Set<EventInfo> registerEventInfos(final Locale locale) {
        // Names and descriptions for both post events come from the privilege message accessor in
        // the requested locale.
        return EventUtils.generateLocalizedEventInfos(PrivilegeMessages.getAccessor(), locale,
                PrivilegeEvent.PrivilegeAddedPostEvent.class, PrivilegeEvent.PrivilegeRemovedPostEvent.class);
    }

    @Override
    public void registerSubscribableEvents(final SubscribableEventRegistrationCallback callback) {
        // Only the post variants are registered, under the two given identifiers, as normal
        // subscriptions.
        callback.registerSubscribableEvents("sas:user", "sas:organization", SubscribableEvent.SubscribableType.NORMAL,
                PrivilegeEvent.PrivilegeAddedPostEvent.class, PrivilegeEvent.PrivilegeRemovedPostEvent.class);
    }

    @Override
    public void handleSubscribableEvent(final Event<?> event, final SubscribableInfo si) {
        // Any event handed here must be a ContextEvent; anything else throws ClassCastException.
        SubscribableEventUtils.handleContextSubscribableEvent((ContextEvent) event, si);

        // The URI is cleared only after the shared handling has filled in the subscribable info.
        si.setUri(null);
    }
}
