/*
 * Publishes the attachment add and remove post-events to the event and subscription system, and
 * passes delivered events on to a shared audit handler. It registers localized descriptions of the
 * two event types, then declares which repository object types can subscribe to them for process
 * flows. Any event later routed here for a subscription is handed straight to the common auditable
 * handling.
 */
package com.ralnoro.lsaf.svcs.content.attachment.impl;

import com.ralnoro.lsaf.svcs.content.attachment.server.AttachmentMessages;
import com.ralnoro.lsaf.svcs.content.attachment.server.event.AttachmentEvent;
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
 * Handler of subscription events that has attachment event info.
 * 
 *
 */
public class AttachmentSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler{
	
	@Override
	public Set<EventInfo> registerEventInfos(Locale locale) {
		// Only the post-event classes are listed, so the pre-events sent together with them in
		// each transactional event get no localized description from this handler.
		return EventUtils.generateLocalizedEventInfos(
			AttachmentMessages.getAccessor(),
			locale,
			AttachmentEvent.AttachmentAddPostEvent.class, 
			AttachmentEvent.AttachmentRemovePostEvent.class
		);
	}
	
	@Override
	public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback) {
		// Arguments are the source type, the subscribing type and a subscription type, then an
		// extra type argument that the leaf registration below omits. The attachment event classes
		// come last.
		callback.registerSubscribableEvents("sas:processFlow", "sas:organization", SubscribableEvent.SubscribableType.CASCADE, "sas:organization", AttachmentEvent.AttachmentAddPostEvent.class, AttachmentEvent.AttachmentRemovePostEvent.class);
		callback.registerSubscribableEvents("sas:processFlow", "sas:project", SubscribableEvent.SubscribableType.CASCADE, "sas:project", AttachmentEvent.AttachmentAddPostEvent.class, AttachmentEvent.AttachmentRemovePostEvent.class);
		callback.registerSubscribableEvents("sas:processFlow", "sas:analysis", SubscribableEvent.SubscribableType.NORMAL, "sas:analysis", AttachmentEvent.AttachmentAddPostEvent.class, AttachmentEvent.AttachmentRemovePostEvent.class);
		// A process flow subscribing to itself is registered as LEAF and passes no extra type
		// argument before the event classes.
		callback.registerSubscribableEvents("sas:processFlow", "sas:processFlow", SubscribableEvent.SubscribableType.LEAF, AttachmentEvent.AttachmentAddPostEvent.class, AttachmentEvent.AttachmentRemovePostEvent.class);
	}
	
	@Override
	public void handleSubscribableEvent(Event<?> event, SubscribableInfo si) {
		// The subscription info is forwarded unchanged; any filtering or delivery happens in the
		// shared utility.
		SubscribableEventUtils.handleAuditableSubscribableEvent(event, si);
	}
}
