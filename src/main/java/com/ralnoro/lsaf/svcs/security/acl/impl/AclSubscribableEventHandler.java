/*
 * Declares which ACL post-update events can be subscribed to, and on which object types, then
 * hands each fired event to a shared auditable handler. registerEventInfos builds localized event
 * descriptions from the ACL message accessor for the requested locale. registerSubscribableEvents
 * offers four events on five types as CASCADE and two events on files as LEAF.
 * handleSubscribableEvent adds no ACL-specific logic of its own.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;
import com.ralnoro.lsaf.svcs.security.acl.server.AclMessages;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclEvent;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclOwnerEvent;

import java.util.Locale;
import java.util.Set;

/**
 * Registers the ACL events as subscribable events and handles them.
 *
 */
public class AclSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler
{

    @Override
    public Set<EventInfo> registerEventInfos(Locale locale)
    {
        // The four event classes listed here are the ones the registrations below offer, so a new
        // ACL event needs adding both here and in each registration that should expose it.
        return EventUtils.generateLocalizedEventInfos(AclMessages.getAccessor(), locale, AclEvent.AclUpdatePostEvent.class,
                AclOwnerEvent.AclOwnerUpdatePostEvent.class,
                AclEvent.DefaultAclUpdatePostEvent.class, AclOwnerEvent.DefaultAclOwnerUpdatePostEvent.class);
    }

    @Override
    public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback)
    {
        // Organization, project, analysis, depot and folder are each registered under
        // "sas:general" with all four events and the CASCADE type.
        callback.registerSubscribableEvents("sas:general", "sas:organization", SubscribableEvent.SubscribableType.CASCADE,
                AclEvent.AclUpdatePostEvent.class, AclOwnerEvent.AclOwnerUpdatePostEvent.class,
                AclEvent.DefaultAclUpdatePostEvent.class, AclOwnerEvent.DefaultAclOwnerUpdatePostEvent.class);

        callback.registerSubscribableEvents("sas:general", "sas:project", SubscribableEvent.SubscribableType.CASCADE,
                AclEvent.AclUpdatePostEvent.class, AclOwnerEvent.AclOwnerUpdatePostEvent.class,
                AclEvent.DefaultAclUpdatePostEvent.class, AclOwnerEvent.DefaultAclOwnerUpdatePostEvent.class);
        
        callback.registerSubscribableEvents("sas:general", "sas:analysis", SubscribableEvent.SubscribableType.CASCADE,
                AclEvent.AclUpdatePostEvent.class, AclOwnerEvent.AclOwnerUpdatePostEvent.class,
                AclEvent.DefaultAclUpdatePostEvent.class, AclOwnerEvent.DefaultAclOwnerUpdatePostEvent.class);
        
        callback.registerSubscribableEvents("sas:general", "sas:depot", SubscribableEvent.SubscribableType.CASCADE,
                AclEvent.AclUpdatePostEvent.class, AclOwnerEvent.AclOwnerUpdatePostEvent.class,
                AclEvent.DefaultAclUpdatePostEvent.class, AclOwnerEvent.DefaultAclOwnerUpdatePostEvent.class);
        
        callback.registerSubscribableEvents("sas:general", "sas:folder", SubscribableEvent.SubscribableType.CASCADE,
                AclEvent.AclUpdatePostEvent.class, AclOwnerEvent.AclOwnerUpdatePostEvent.class,
                AclEvent.DefaultAclUpdatePostEvent.class, AclOwnerEvent.DefaultAclOwnerUpdatePostEvent.class);
        
        // Files are registered as LEAF and get only AclUpdatePostEvent and
        // AclOwnerUpdatePostEvent. The two default ACL events are offered only on the five CASCADE
        // types above.
        callback.registerSubscribableEvents("sas:general", "sas:file", SubscribableEvent.SubscribableType.LEAF,
                AclEvent.AclUpdatePostEvent.class, AclOwnerEvent.AclOwnerUpdatePostEvent.class);
    }

    @Override
    public void handleSubscribableEvent(Event<?> event, SubscribableInfo si)
    {
        // Every routed event is handled the same way, whatever its class or subscribable info.
        SubscribableEventUtils.handleAuditableSubscribableEvent(event, si);
    }

}
