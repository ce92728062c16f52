/*
 * Publishes the five analysis post-event types to the event framework with localized descriptions,
 * and declares which of them subscribers may follow on projects and on analyses. The two
 * registration hooks are independent of each other and only describe events.
 * handleSubscribableEvent is the runtime side: it receives each delivered event with its
 * subscription info and hands both to a shared helper, so this class holds no state and no
 * per-event logic.
 */
package com.ralnoro.lsaf.svcs.content.analysis.impl;

import com.ralnoro.lsaf.svcs.content.analysis.server.AnalysisMessages;
import com.ralnoro.lsaf.svcs.content.analysis.server.event.AnalysisEvent.AnalysisCreatePostEvent;
import com.ralnoro.lsaf.svcs.content.analysis.server.event.AnalysisEvent.AnalysisLogicalDeletePostEvent;
import com.ralnoro.lsaf.svcs.content.analysis.server.event.AnalysisEvent.AnalysisRenamePostEvent;
import com.ralnoro.lsaf.svcs.content.analysis.server.event.AnalysisEvent.AnalysisStateChangedPostEvent;
import com.ralnoro.lsaf.svcs.content.analysis.server.event.AnalysisEvent.AnalysisUpdatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent.SubscribableType;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;

import java.util.Locale;
import java.util.Set;

public class AnalysisSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler {

  @Override
  public Set<EventInfo> registerEventInfos(Locale locale) {
    // Descriptions are resolved through the analysis message accessor for the caller's locale, so
    // each registered type needs a matching message entry there.
    return EventUtils.generateLocalizedEventInfos(AnalysisMessages.getAccessor(), locale, AnalysisCreatePostEvent.class,
        AnalysisUpdatePostEvent.class, AnalysisLogicalDeletePostEvent.class, AnalysisRenamePostEvent.class, AnalysisStateChangedPostEvent.class);
  }

  @Override
  public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback) {
    // Project->Analysis subscriptions
    callback.registerSubscribableEvents("sas:analysis", "sas:project", SubscribableType.CASCADE_ONLY,
        AnalysisCreatePostEvent.class, AnalysisUpdatePostEvent.class, AnalysisLogicalDeletePostEvent.class, AnalysisRenamePostEvent.class, AnalysisStateChangedPostEvent.class);
    // Analysis->Analysis subscriptions
    callback.registerSubscribableEvents("sas:analysis", "sas:analysis", SubscribableType.NORMAL,
        AnalysisUpdatePostEvent.class, AnalysisLogicalDeletePostEvent.class, AnalysisRenamePostEvent.class, AnalysisStateChangedPostEvent.class);
  }

  @Override
  public void handleSubscribableEvent(Event<?> event, SubscribableInfo subscribableInfo) {
    // Every event type is handled the same way, so adding a type to the registrations above needs
    // no change here.
    SubscribableEventUtils.handleReferenceableSubscribableEvent(event, subscribableInfo);
  }

}
