/*
 * Publishes nine user post-event types in two ways: as localized event descriptions and as
 * subscribable events. The two class lists below must stay in step when event types are added or
 * removed. Incoming subscribable events are handled by the shared identifiable-event helper.
 * Recipients for user create and update events are filtered by user privileges, with groups
 * expanded into their members. Recipients for all other events are added unchanged.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar;
import com.ralnoro.lsaf.svcs.core.event.server.EventUtils;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationContext;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SecureSubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserPrivileges;
import com.ralnoro.lsaf.svcs.security.user.server.UserMessages;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

public class UserSubscribableEventHandler implements EventRegistrar, SecureSubscribableEventHandler
{
    private static final Log LOG = LogFactory.getLog(UserSubscribableEventHandler.class);
    
    private InternalGroupService internalGroupService;
    private AccessDecisionManager accessDecisionManager;
    
    @Required
    public void setInternalGroupService(InternalGroupService internalGroupService)
    {
	this.internalGroupService = internalGroupService;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager)
    {
	this.accessDecisionManager = accessDecisionManager;
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.lsaf.svcs.core.event.server.EventRegistrar#registerEventInfos(java.util.Locale)
     */
    @Override
    public Set<EventInfo> registerEventInfos(Locale locale)
    {
	// Labels for each event class are resolved from the user message accessor in the requested
	// locale.
	return EventUtils.generateLocalizedEventInfos(
		UserMessages.getAccessor(), 
		locale,
		UserEvent.UserCreatePostEvent.class,
		UserEvent.UserUpdatePostEvent.class,
		UserEvent.UserDeletePostEvent.class,
		UserEvent.UserAccountUpdatePostEvent.class,
		UserEvent.UserPasswordUpdatePostEvent.class,
		UserEvent.UserActivatePostEvent.class,
		UserEvent.UserDeactivatePostEvent.class,
		UserEvent.UserLockPostEvent.class,
		UserEvent.UserUnlockPostEvent.class
	);
    }

    @Override
    public void registerSubscribableEvents(SubscribableEventRegistrationCallback callback)
    {
	// The same nine event classes are registered with the callback, using the two given identifier
	// strings and the NORMAL subscription type.
	callback.registerSubscribableEvents(
		"sas:user", 
		"sas:organization", 
		SubscribableEvent.SubscribableType.NORMAL, 
		UserEvent.UserCreatePostEvent.class,
		UserEvent.UserUpdatePostEvent.class,
		UserEvent.UserDeletePostEvent.class,
		UserEvent.UserAccountUpdatePostEvent.class,
		UserEvent.UserPasswordUpdatePostEvent.class,
		UserEvent.UserActivatePostEvent.class,
		UserEvent.UserDeactivatePostEvent.class,
		UserEvent.UserLockPostEvent.class,
		UserEvent.UserUnlockPostEvent.class
	);
    }
    
    @Override
    public void handleSubscribableEvent(Event<?> event, SubscribableInfo si)
    {
	// Delegates to the shared helper with the event and its subscription info; nothing in this
	// handler is specific to users.
	SubscribableEventUtils.handleIdentifiableSubscribableEvent(event, si);
    }
    
    @Override
    public void addRecipient(Event<?> event, SubscribableInfo subscribableInfo, 
	    Principal recipient, NotificationContext nc)
    {
	/*
	 * If the event is for either user create or update post events, we check if the principal
	 * has the privileges to view the user. If he does not (not in any group that has
	 * view/manage privilege) he will be ignored.
	 */
	if (event instanceof UserEvent.UserCreatePostEvent || event instanceof UserEvent.UserUpdatePostEvent) {
	    // Collects the individual principals to check, so that a subscribed group is replaced by
	    // its members.
	    List<Principal> recipients = new ArrayList<Principal>();
	    
	    if (recipient instanceof GroupDescriptor) {
		 try {
		     // On a missing group the error is logged and the list stays empty, so no one is
		     // notified through that subscription.
		     recipients.addAll(internalGroupService.internalResolveGroupMembership(
			(GroupDescriptor) recipient));
		 } catch (GroupNotFoundException e) {
		     LOG.error("Group does not exist so subscription should not exist" + 
			     subscribableInfo);
		 }		
	    } else {
		recipients.add(recipient);
	    }
	    
	    for (Principal p: recipients) {
		// Holding any one of the three privileges is enough for a principal to be added as a
		// recipient.
		if (accessDecisionManager.principalHasAnyPrivilege(p, UserPrivileges.PRIVILEGE_VIEW_USERS, 
			UserPrivileges.PRIVILEGE_MANAGE_USERS, UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS)) {
		    nc.addRecipient(p);
		}
	    }
	} else {
	    // Events other than create and update skip the privilege check, and group recipients are
	    // passed on as groups without expansion.
	    nc.addRecipient(recipient);
	}
    }
}
