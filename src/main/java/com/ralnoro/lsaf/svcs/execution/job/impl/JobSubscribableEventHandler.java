/*
 * Publishes three job events: job execution started, scheduled execution started and execution
 * failed. They are registered both as localized event infos and as subscribable events on files.
 * Each fired subscribable event is then handed to the shared referenceable handler. Depot and
 * folder subscriptions are registered as CASCADE, and a job subscription as LEAF.
 */
package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.execution.job.server.event.JobExecuteEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;

import java.util.Locale;
import java.util.Set;

public class JobSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler
{
    /* (non-Javadoc)
     * @see com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar#registerEventInfos(java.util.Locale)
     */
    @Override
    public Set<EventInfo> registerEventInfos(Locale locale)
    {
        // Names and descriptions are localized through the JobMessages accessor for the given
        // locale. The same three event classes are registered below, so adding an event type means
        // changing both lists.
        return EventUtils.generateLocalizedEventInfos(JobMessages.getAccessor(), locale, JobExecuteEvent.JobExecuteStartPostEvent.class, 
        		JobExecuteEvent.JobScheduledExecuteStartPostEvent.class, JobExecuteEvent.JobExecuteFailedPostEvent.class);
    }

	/**
	 * Each call ties the "sas:file" object type and a subtype to a subscription kind. The CASCADE
	 * calls pass a fourth string, equal to the subtype, that the LEAF call omits.
	 */
	@Override
	public void registerSubscribableEvents(
			SubscribableEventRegistrationCallback callback) {
        // register job execution subscribable events
        callback.registerSubscribableEvents("sas:file", "sas:depot", SubscribableEvent.SubscribableType.CASCADE,
                "sas:depot", JobExecuteEvent.JobExecuteFailedPostEvent.class, JobExecuteEvent.JobExecuteStartPostEvent.class, JobExecuteEvent.JobScheduledExecuteStartPostEvent.class);
        callback.registerSubscribableEvents("sas:file", "sas:folder", SubscribableEvent.SubscribableType.CASCADE,
                "sas:folder", JobExecuteEvent.JobExecuteFailedPostEvent.class, JobExecuteEvent.JobExecuteStartPostEvent.class, JobExecuteEvent.JobScheduledExecuteStartPostEvent.class);
        // This LEAF registration covers job files themselves rather than their containers.
        callback.registerSubscribableEvents("sas:file", "sas:job", SubscribableEvent.SubscribableType.LEAF,
                JobExecuteEvent.JobExecuteFailedPostEvent.class, JobExecuteEvent.JobExecuteStartPostEvent.class, JobExecuteEvent.JobScheduledExecuteStartPostEvent.class);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler#handleSubscribableEvent(com.ralnoro.lsaf.svcs.core.event.server.Event, com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo)
	 */
	@Override
	public void handleSubscribableEvent(Event<?> event,
			SubscribableInfo si) {
		// Every event kind goes to the common referenceable handling; nothing job-specific happens
		// here.
		SubscribableEventUtils.handleReferenceableSubscribableEvent(event, si);
	}
}
