/*
 * Publishes the member added and member removed post-events as localised event infos. It registers
 * both as normal subscribable events on organizations, projects and analyses, and hands delivery
 * to the shared handling for referenceable objects.
 */
package com.ralnoro.lsaf.svcs.security.membership.impl;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;
import com.ralnoro.lsaf.svcs.security.membership.server.MembershipMessages;
import com.ralnoro.lsaf.svcs.security.membership.server.event.MembershipEvent;

import java.util.Locale;
import java.util.Set;

/**
 * Handler mapping membership events to a user interested in the object which the membership is assigned
 *
 */
public class MembershipSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler
{

   @Override
   public Set<EventInfo> registerEventInfos(Locale locale)
   {
      // Only the two post-events get event infos, so subscribers see changes after they happen and
      // never a pre-event.
      return EventUtils.generateLocalizedEventInfos(MembershipMessages.getAccessor(), locale, MembershipEvent.MemberAddedPostEvent.class, MembershipEvent.MemberRemovedPostEvent.class);
   }

   @Override
   public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback)
   {
      // Each type appears twice: the type the subscription is made on and the type the event is
      // raised for are the same here.
      callback.registerSubscribableEvents("sas:organization", "sas:organization", SubscribableEvent.SubscribableType.NORMAL, MembershipEvent.MemberAddedPostEvent.class, MembershipEvent.MemberRemovedPostEvent.class);
      callback.registerSubscribableEvents("sas:project", "sas:project", SubscribableEvent.SubscribableType.NORMAL, MembershipEvent.MemberAddedPostEvent.class, MembershipEvent.MemberRemovedPostEvent.class);
      callback.registerSubscribableEvents("sas:analysis", "sas:analysis", SubscribableEvent.SubscribableType.NORMAL, MembershipEvent.MemberAddedPostEvent.class, MembershipEvent.MemberRemovedPostEvent.class);
   }

   @Override
   public void handleSubscribableEvent(Event<?> event, SubscribableInfo si)
   {
      // Matching the event to subscribers of the referenced object is left entirely to the shared
      // utility; this class adds no filtering.
      SubscribableEventUtils.handleReferenceableSubscribableEvent(event, si);
   }

}
