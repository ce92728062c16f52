/*
 * Makes the organization update and rename post-events known to the event system with localized
 * descriptions, and offers them for user subscription under the "sas:organization" type. The same
 * two event classes appear in both registration methods, so a new subscribable organization event
 * must be added to both. When a subscribed event fires, handling is handed entirely to
 * SubscribableEventUtils. The class keeps no state.
 */
package com.ralnoro.lsaf.svcs.content.organization.impl;

import com.ralnoro.lsaf.svcs.content.organization.server.OrganizationMessages;
import com.ralnoro.lsaf.svcs.content.organization.server.event.OrganizationEvent;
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

/**
 * Event handler for Organization subscription events
 * 
 */
public class OrganizationSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler {

	/** ****************************************************************************** */
	/* EventRegistrar implementation */
	/** ****************************************************************************** */

	/**
	 * @see com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar#registerEventInfos(java.util.Locale)
	 */
	@Override
	public Set<EventInfo> registerEventInfos(Locale locale) {
		// Only the post-event halves that OrganizationServiceImpl sends are listed; create and
		// lead events are not registered here. Descriptions come from the organization message
		// accessor in the caller's locale.
		return EventUtils.generateLocalizedEventInfos(OrganizationMessages.getAccessor(), locale,
				OrganizationEvent.OrganizationUpdatePostEvent.class, OrganizationEvent.OrganizationRenamePostEvent.class);
	}

	/** ****************************************************************************** */
	/* SubscribableEventHandler implementation */
	/** ****************************************************************************** */

	/**
	 * @see com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler#registerSubscribableEvents(com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback)
	 */
	@Override
	public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback) {
		// The organization type string is passed for both of the first two arguments; the callback
		// defines what each one means.
		callback.registerSubscribableEvents(
				"sas:organization",
				"sas:organization",
				SubscribableEvent.SubscribableType.NORMAL,
				OrganizationEvent.OrganizationUpdatePostEvent.class,
				OrganizationEvent.OrganizationRenamePostEvent.class);
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler#handleSubscribableEvent(com.ralnoro.lsaf.svcs.core.event.server.Event,
	 *      com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo)
	 */
	@Override
	public void handleSubscribableEvent(Event<?> event, SubscribableInfo subscribableInfo) {
		// Each event is handled as one about a referenceable object, so this handler adds no
		// organization-specific logic.
		SubscribableEventUtils.handleReferenceableSubscribableEvent(event, subscribableInfo);
	}
}
