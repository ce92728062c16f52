package com.ralnoro.lsaf.svcs.scheduler.impl;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;
import com.ralnoro.lsaf.svcs.scheduler.server.SchedulerMessages;
import com.ralnoro.lsaf.svcs.scheduler.server.event.ScheduleEvent;

import java.util.Locale;
import java.util.Set;

/**
 * Provides the {@link SubscribableEvent}s and {@link EventInfo}s of the
 * Scheduler Service.
 */
public class SchedulerSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler {

	/**
	 * Gets the list containing all the {@link Event} published by the Scheduler
	 * Service.
	 * 
	 * @param locale
	 *            the current locale
	 * @return a set of {@link EventInfo}s that describe the {@link Event}s
	 *         published by the Scheduler Service.
	 */
	@Override
	public Set<EventInfo> registerEventInfos(Locale locale) {
		// This list names the same six event classes as the organization-level registration below;
		// keep the two in step so every subscribable event has a localized description.
		return EventUtils.generateLocalizedEventInfos(SchedulerMessages.getAccessor(), locale,
				ScheduleEvent.ScheduleCreatePostEvent.class, ScheduleEvent.ScheduleUpdatePostEvent.class,
				ScheduleEvent.ScheduleDeletePostEvent.class, ScheduleEvent.ScheduleResumePostEvent.class,
				ScheduleEvent.SchedulePausePostEvent.class, ScheduleEvent.ScheduleFailedPostEvent.class);
	}

	/**
	 * Gets the list containing all the {@link SubscribableEvent} provided by
	 * the Scheduler Service.
	 * 
	 * @param callback
	 *            the callback for the {@link SubscribableEvent}
	 */
	@Override
	public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback) {
		// Registered with the organization as parent, so an organization-level subscription
		// receives all six schedule events, including creation.
		callback.registerSubscribableEvents("sas:schedule", "sas:organization", SubscribableEvent.SubscribableType.NORMAL,
				ScheduleEvent.ScheduleCreatePostEvent.class, ScheduleEvent.ScheduleUpdatePostEvent.class,
				ScheduleEvent.ScheduleDeletePostEvent.class, ScheduleEvent.ScheduleResumePostEvent.class,
				ScheduleEvent.SchedulePausePostEvent.class, ScheduleEvent.ScheduleFailedPostEvent.class);

		// The leaf registration on a single schedule lists every event except
		// ScheduleCreatePostEvent, so a subscription on one schedule never receives a create
		// event.
		callback.registerSubscribableEvents("sas:schedule", "sas:schedule", SubscribableEvent.SubscribableType.LEAF,
				ScheduleEvent.ScheduleUpdatePostEvent.class, ScheduleEvent.ScheduleDeletePostEvent.class,
				ScheduleEvent.ScheduleResumePostEvent.class, ScheduleEvent.SchedulePausePostEvent.class,
				ScheduleEvent.ScheduleFailedPostEvent.class);
	}

	/**
	 * Handles the given event as an identifiable subscribable event.
	 * 
	 * @param event
	 *            the handled {@link Event}
	 * @param si
	 *            the {@link SubscribableInfo} describing the producer of the
	 *            {@link Event}
	 */
	@Override
	public void handleSubscribableEvent(Event<?> event, SubscribableInfo si) {
		// Events are routed as identifiable events, keyed by the producer described in si.
		SubscribableEventUtils.handleIdentifiableSubscribableEvent(event, si);
	}
}
