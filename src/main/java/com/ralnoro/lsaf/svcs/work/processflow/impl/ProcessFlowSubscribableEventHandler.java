/*
 * Registers seven process-flow post events (create, update, activate, suspend, delete, complete,
 * rename) with the event framework in two ways. registerEventInfos turns them into localized
 * descriptions for a caller's locale. registerSubscribableEvents lists which of them a
 * subscription on an organization, project, analysis or single process flow can receive.
 * handleSubscribableEvent passes each delivered event and its subscription info straight to the
 * shared referenceable handler. The seven classes are repeated in each list, so a new event type
 * has to be added to every list where it should appear.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;
import com.ralnoro.lsaf.svcs.work.processflow.server.events.ProcessFlowEvent;

import java.util.Locale;
import java.util.Set;

public class ProcessFlowSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler {

	@Override
	public Set<EventInfo> registerEventInfos(Locale locale) {
		// Message texts come from the process-flow message accessor, so every event class listed
		// here needs matching entries there for the requested locale.
		return EventUtils.generateLocalizedEventInfos(ProcessFlowMessages.getAccessor(), locale,
				ProcessFlowEvent.ProcessFlowCreatePostEvent.class,
				ProcessFlowEvent.ProcessFlowUpdatePostEvent.class,
				ProcessFlowEvent.ProcessFlowActivatePostEvent.class,
				ProcessFlowEvent.ProcessFlowSuspendPostEvent.class,
				ProcessFlowEvent.ProcessFlowDeletePostEvent.class,
				ProcessFlowEvent.ProcessFlowCompletePostEvent.class,
				ProcessFlowEvent.ProcessFlowRenamePostEvent.class);
	}

	@Override
	public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback) {
		// Organization-level subscriptions are registered as CASCADE and cover all seven events,
		// including create.
		callback.registerSubscribableEvents("sas:processFlow", "sas:organization", SubscribableEvent.SubscribableType.CASCADE,
				"sas:organization",
				ProcessFlowEvent.ProcessFlowCreatePostEvent.class,
				ProcessFlowEvent.ProcessFlowUpdatePostEvent.class,
				ProcessFlowEvent.ProcessFlowActivatePostEvent.class,
				ProcessFlowEvent.ProcessFlowSuspendPostEvent.class,
				ProcessFlowEvent.ProcessFlowDeletePostEvent.class,
				ProcessFlowEvent.ProcessFlowCompletePostEvent.class,
				ProcessFlowEvent.ProcessFlowRenamePostEvent.class);
		
		// Project-level subscriptions repeat the organization registration with the project type,
		// also as CASCADE.
		callback.registerSubscribableEvents("sas:processFlow", "sas:project", SubscribableEvent.SubscribableType.CASCADE,
				"sas:project",
				ProcessFlowEvent.ProcessFlowCreatePostEvent.class,
				ProcessFlowEvent.ProcessFlowUpdatePostEvent.class,
				ProcessFlowEvent.ProcessFlowActivatePostEvent.class,
				ProcessFlowEvent.ProcessFlowSuspendPostEvent.class,
				ProcessFlowEvent.ProcessFlowDeletePostEvent.class,
				ProcessFlowEvent.ProcessFlowCompletePostEvent.class,
				ProcessFlowEvent.ProcessFlowRenamePostEvent.class);
		
		// Analysis-level subscriptions carry the same seven events but use NORMAL rather than
		// CASCADE.
		callback.registerSubscribableEvents("sas:processFlow", "sas:analysis", SubscribableEvent.SubscribableType.NORMAL,
				"sas:analysis",
				ProcessFlowEvent.ProcessFlowCreatePostEvent.class,
				ProcessFlowEvent.ProcessFlowUpdatePostEvent.class,
				ProcessFlowEvent.ProcessFlowActivatePostEvent.class,
				ProcessFlowEvent.ProcessFlowSuspendPostEvent.class,
				ProcessFlowEvent.ProcessFlowDeletePostEvent.class,
				ProcessFlowEvent.ProcessFlowCompletePostEvent.class,
				ProcessFlowEvent.ProcessFlowRenamePostEvent.class);
		
		// The flow's own registration is LEAF, passes no fourth string, and leaves out the create
		// event; a subscription on one flow can only be created once the flow exists, because the
		// provider's validate requires that.
		callback.registerSubscribableEvents("sas:processFlow", "sas:processFlow", SubscribableEvent.SubscribableType.LEAF,
				ProcessFlowEvent.ProcessFlowUpdatePostEvent.class,
				ProcessFlowEvent.ProcessFlowActivatePostEvent.class,
				ProcessFlowEvent.ProcessFlowSuspendPostEvent.class,
				ProcessFlowEvent.ProcessFlowDeletePostEvent.class,
				ProcessFlowEvent.ProcessFlowCompletePostEvent.class,
				ProcessFlowEvent.ProcessFlowRenamePostEvent.class);
	}

	@Override
	public void handleSubscribableEvent(Event<?> event, SubscribableInfo si) {
		// No process-flow-specific handling is done; the event is handled as a referenceable
		// object event using the subscription info.
		SubscribableEventUtils.handleReferenceableSubscribableEvent(event, si);
	}

}
