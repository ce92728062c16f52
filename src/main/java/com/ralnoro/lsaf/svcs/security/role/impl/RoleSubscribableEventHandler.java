/*
 * Makes role changes available to subscription messaging. registerEventInfos builds localized
 * descriptions for nine role post-event types. registerSubscribableEvents declares which of those
 * types can be subscribed to on organization, project and analysis contexts. When a subscribed
 * event fires, handleSubscribableEvent passes it to the shared context-event handling, which works
 * with the context the event happened in.
 */
package com.ralnoro.lsaf.svcs.security.role.impl;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.ContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;
import com.ralnoro.lsaf.svcs.security.role.server.RoleMessages;
import com.ralnoro.lsaf.svcs.security.role.server.event.RoleEvent;

import java.util.Locale;
import java.util.Set;

/**
 * Role implementation of the {@link SubscribableEventHandler} and {@link EventRegistrar}
 * 
 * <p>
 * Registers role events as subscribable
 * The only role handled subscribable events at this moment are Context Events.
 * The context of the subscription is the context in which the events occurred.
 * Role events are subscribable on organization, project and analysis contexts 
 */
public class RoleSubscribableEventHandler implements EventRegistrar, SubscribableEventHandler {

	@Override
	public Set<EventInfo> registerEventInfos(Locale locale) {
		// Lists the same nine classes that are registered as subscribable below, so each
		// subscribable type also has localized info.
		Set<EventInfo> evts = EventUtils.generateLocalizedEventInfos(RoleMessages.getAccessor(),
				locale,
				RoleEvent.RoleCreatePostEvent.class,
				RoleEvent.RoleUpdatePostEvent.class,
				RoleEvent.RoleDeletePostEvent.class,
				RoleEvent.RolePrivilegeAddedPostEvent.class,
				RoleEvent.RolePrivilegeRemovedPostEvent.class,
				RoleEvent.RoleMemberAddedPostEvent.class,
				RoleEvent.RoleMemberRemovedPostEvent.class,
				RoleEvent.RoleAssignedPostEvent.class,
				RoleEvent.RoleUnassignedPostEvent.class);
		
		return evts;
	}

	@Override
	public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback) {
		// Both type strings name the organization; this list omits the assigned and unassigned
		// events, so only seven of the nine types can be subscribed to here.
		callback.registerSubscribableEvents("sas:organization", "sas:organization", 
				SubscribableEvent.SubscribableType.NORMAL,
				RoleEvent.RoleCreatePostEvent.class,
				RoleEvent.RoleUpdatePostEvent.class,
				RoleEvent.RoleDeletePostEvent.class, 
				RoleEvent.RolePrivilegeAddedPostEvent.class, 
				RoleEvent.RolePrivilegeRemovedPostEvent.class,
				RoleEvent.RoleMemberAddedPostEvent.class,
				RoleEvent.RoleMemberRemovedPostEvent.class);

		// Project contexts accept all nine role event types, including role assignment and
		// unassignment.
		callback.registerSubscribableEvents("sas:project", "sas:project",
				SubscribableEvent.SubscribableType.NORMAL,
				RoleEvent.RoleCreatePostEvent.class,
				RoleEvent.RoleUpdatePostEvent.class,
				RoleEvent.RoleDeletePostEvent.class, 
				RoleEvent.RolePrivilegeAddedPostEvent.class, 
				RoleEvent.RolePrivilegeRemovedPostEvent.class,
				RoleEvent.RoleAssignedPostEvent.class, 
				RoleEvent.RoleUnassignedPostEvent.class,
				RoleEvent.RoleMemberAddedPostEvent.class,
				RoleEvent.RoleMemberRemovedPostEvent.class);

		// Analysis contexts register the same nine types as projects.
		callback.registerSubscribableEvents("sas:analysis", "sas:analysis",
				SubscribableEvent.SubscribableType.NORMAL,
				RoleEvent.RoleCreatePostEvent.class,
				RoleEvent.RoleUpdatePostEvent.class, 
				RoleEvent.RoleDeletePostEvent.class, 
				RoleEvent.RolePrivilegeAddedPostEvent.class, 
				RoleEvent.RolePrivilegeRemovedPostEvent.class,
				RoleEvent.RoleAssignedPostEvent.class, 
				RoleEvent.RoleUnassignedPostEvent.class,
				RoleEvent.RoleMemberAddedPostEvent.class,
				RoleEvent.RoleMemberRemovedPostEvent.class);
	}

	
	
	@Override
	public void handleSubscribableEvent(Event<?> event, SubscribableInfo si) {
		// The cast throws ClassCastException for any event that is not a ContextEvent, so only
		// context events can be routed to this handler.
		SubscribableEventUtils.handleContextSubscribableEvent((ContextEvent) event, si);
	}

}
