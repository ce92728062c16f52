/*
 * Publishes the group lifecycle events to the event and subscription frameworks and routes their
 * delivery. The same five post events are listed twice: once for localized event descriptions, and
 * again for subscriptions under each of three context types. Adding a group event therefore means
 * extending both lists. Delivery of a subscribed event is handed to the shared context-event
 * handling in SubscribableEventUtils.
 */
package com.ralnoro.lsaf.svcs.security.group.impl;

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
import com.ralnoro.lsaf.svcs.security.group.server.GroupMessages;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent;

import java.util.Locale;
import java.util.Set;

/**
 * Acts as both the registrar of event descriptions and the handler for subscriptions; it has no
 * fields, so one instance can serve any number of calls.
 */
public class GroupSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler {

    @Override
    public Set<EventInfo> registerEventInfos(Locale locale) {
        // Display text for each event class is resolved through the group message accessor in the
        // requested locale.
        return EventUtils.generateLocalizedEventInfos(GroupMessages.getAccessor(), locale, 
                GroupEvent.GroupCreatePostEvent.class,
                GroupEvent.GroupUpdatePostEvent.class, 
                GroupEvent.GroupDeletePostEvent.class,
                GroupEvent.GroupMemberAddedPostEvent.class,
                GroupEvent.GroupMemberRemovedPostEvent.class);
    }

    @Override
    public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback) {
        // Each call registers the five events for one context type, given as both of the first two
        // arguments; the three calls differ only in that type.
        callback.registerSubscribableEvents("sas:organization", "sas:organization", SubscribableEvent.SubscribableType.NORMAL, 
                GroupEvent.GroupCreatePostEvent.class,
                GroupEvent.GroupUpdatePostEvent.class, 
                GroupEvent.GroupDeletePostEvent.class,
                GroupEvent.GroupMemberAddedPostEvent.class,
                GroupEvent.GroupMemberRemovedPostEvent.class);
        callback.registerSubscribableEvents("sas:project", "sas:project", SubscribableEvent.SubscribableType.NORMAL, 
                GroupEvent.GroupCreatePostEvent.class,
                GroupEvent.GroupUpdatePostEvent.class, 
                GroupEvent.GroupDeletePostEvent.class,
                GroupEvent.GroupMemberAddedPostEvent.class,
                GroupEvent.GroupMemberRemovedPostEvent.class);
        callback.registerSubscribableEvents("sas:analysis", "sas:analysis", SubscribableEvent.SubscribableType.NORMAL, 
                GroupEvent.GroupCreatePostEvent.class,
                GroupEvent.GroupUpdatePostEvent.class, 
                GroupEvent.GroupDeletePostEvent.class,
                GroupEvent.GroupMemberAddedPostEvent.class,
                GroupEvent.GroupMemberRemovedPostEvent.class);
    }

    @Override
    public void handleSubscribableEvent(Event<?> event, SubscribableInfo si) {
        // The cast requires every event routed here to be a ContextEvent; any other event type
        // fails with ClassCastException.
        SubscribableEventUtils.handleContextSubscribableEvent((ContextEvent) event, si);
    }
}
