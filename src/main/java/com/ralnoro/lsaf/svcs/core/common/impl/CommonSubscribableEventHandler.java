/*
 * Publishes the lead-assignment post event in two ways. One is a set of event infos localized for
 * a given locale. The other is a subscribable event registered under three scopes: organization,
 * project and analysis. Whatever event reaches this handler is passed, together with its
 * subscription info, to the shared auditable handling in SubscribableEventUtils.
 */
package com.ralnoro.lsaf.svcs.core.common.impl;

import com.ralnoro.lsaf.svcs.core.common.server.CommonMessages;
import com.ralnoro.lsaf.svcs.core.common.server.LeadEvent;
import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;

import java.util.Locale;
import java.util.Set;

public class CommonSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler {

    /* EventRegistrar implementation */

    @Override
    public Set<EventInfo> registerEventInfos(Locale locale) {
        // The infos are built from the common message accessor for the requested locale, and
        // LeadAssignmentPostEvent is the only event class listed.
        return EventUtils.generateLocalizedEventInfos(CommonMessages.getAccessor(), locale,
                LeadEvent.LeadAssignmentPostEvent.class);
    }

    /* Subscription implementation */

    @Override
    public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback) {
        // Register organization event
        callback.registerSubscribableEvents("sas:organization", "sas:organization", SubscribableEvent.SubscribableType.NORMAL,
                LeadEvent.LeadAssignmentPostEvent.class);
        // Register project event
        callback.registerSubscribableEvents("sas:project", "sas:project", SubscribableEvent.SubscribableType.NORMAL,
                LeadEvent.LeadAssignmentPostEvent.class);
        // Register analysis event
        callback.registerSubscribableEvents("sas:analysis", "sas:analysis", SubscribableEvent.SubscribableType.NORMAL,
                LeadEvent.LeadAssignmentPostEvent.class);
    }

    /**
     * There is no type check: any event delivered here goes to the same utility, so the
     * subscription info decides how it is handled.
     */
    @Override
    public void handleSubscribableEvent(Event<?> event, SubscribableInfo si) {
        SubscribableEventUtils.handleAuditableSubscribableEvent(event, si);
    }
}
