/*
 * Declares which project events exist and how they can be subscribed to, and passes each delivered
 * subscribed event to a shared helper. registerEventInfos builds localized descriptions of five
 * project post-events. registerSubscribableEvents registers those events against the organization
 * and project object types. handleSubscribableEvent forwards every event it receives, with its
 * subscription info, unchanged to the referenceable-event handler.
 */
package com.ralnoro.lsaf.svcs.content.project.impl;

import com.ralnoro.lsaf.svcs.content.project.server.ProjectMessages;
import com.ralnoro.lsaf.svcs.content.project.server.event.ProjectEvent;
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

public class ProjectSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler
{
	@Override
	public Set<EventInfo> registerEventInfos(Locale locale)
	{
		// Descriptions are resolved through the project message accessor for the requested locale;
		// the same five event classes make up the first subscription registration below.
		return EventUtils.generateLocalizedEventInfos(ProjectMessages.getAccessor(), locale, 
				ProjectEvent.ProjectCreatePostEvent.class, 
				ProjectEvent.ProjectUpdatePostEvent.class, 
				ProjectEvent.ProjectLogicalDeletePostEvent.class, 
				ProjectEvent.ProjectRenamePostEvent.class, 
				ProjectEvent.ProjectStateChangedPostEvent.class);
	}

	@Override
	public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback)
	{
		// On the "sas:organization" type all five post-events, including creation, are registered
		// with the CASCADE_ONLY subscribable type.
		callback.registerSubscribableEvents("sas:project", "sas:organization", SubscribableEvent.SubscribableType.CASCADE_ONLY, 
				ProjectEvent.ProjectCreatePostEvent.class, 
				ProjectEvent.ProjectUpdatePostEvent.class, 
				ProjectEvent.ProjectLogicalDeletePostEvent.class, 
				ProjectEvent.ProjectRenamePostEvent.class, 
				ProjectEvent.ProjectStateChangedPostEvent.class);

		// Subscriptions on "sas:project" itself use the NORMAL type and leave out
		// ProjectCreatePostEvent, so only four events are offered here.
		callback.registerSubscribableEvents("sas:project", "sas:project", SubscribableEvent.SubscribableType.NORMAL, 
				ProjectEvent.ProjectUpdatePostEvent.class, 
				ProjectEvent.ProjectLogicalDeletePostEvent.class, 
				ProjectEvent.ProjectRenamePostEvent.class, 
				ProjectEvent.ProjectStateChangedPostEvent.class);
	}

	@Override
	public void handleSubscribableEvent(Event<?> event, SubscribableInfo si)
	{
		SubscribableEventUtils.handleReferenceableSubscribableEvent(event, si);
	}
}
