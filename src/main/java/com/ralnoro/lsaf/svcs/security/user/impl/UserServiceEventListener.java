package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.privilege.server.event.PrivilegeEvent;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.server.InternalUserService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * This class watches interesting {@link Event} objects and performs updates to the 
 * {@link UserService}.  For instance, if a privilege is added to a 
 * {@link com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor} the user's modification
 * date and last changed user fields get updated.
 * 
 * @see PrivilegeEvent
 */
public class UserServiceEventListener implements EventListener
{
    private static final Log log = LogFactory.getLog(UserServiceEventListener.class.getName());

    private InternalUserService internalUserService;
    
    @Required
    public void setInternalUserService(InternalUserService internalUserService)
    {
        this.internalUserService = internalUserService;
    }
    
    @Override
    public void onEvent(Event<?> event)
    {
        // Only privilege added and privilege removed events are handled. All other events,
        // including other privilege events, are ignored.
        if (event instanceof PrivilegeEvent) {
	    if (event instanceof PrivilegeEvent.PrivilegeAddedEvent || 
		event instanceof PrivilegeEvent.PrivilegeRemovedEvent) {
		PrivilegeEvent e = (PrivilegeEvent) event;
		
		// Only events whose source is a user update that user. Events with any other source, such
		// as a group, change no user.
		if (e.getSource() instanceof UserDescriptor) {
		    UserDescriptor ud = (UserDescriptor) e.getSource();
		    
		    try {
			// Updates the user's modification attributes. A user that no longer exists is logged
			// and the event is dropped.
			internalUserService.internalSetModificationAttributes(ud.getUserId());
		    } catch (UserNotFoundException ex) {
			log.error("Error updating user modification attributes", ex);
		    }		    
		}		
	    }	    
	}
    }
}
