/*
 * Routes each user event to a typed handler. onEvent tests the event against the UserEvent
 * subtypes in a fixed order and calls the one matching handler, passing the event cast to that
 * type. Every handler here has an empty body, so a subclass overrides only the events it cares
 * about and the rest are dropped quietly. The class holds no state, and all the work happens in
 * the one dispatch call. Events that are not UserEvents, null included, pass through without
 * effect, while a UserEvent of an unlisted type raises an error.
 */
package com.ralnoro.lsaf.svcs.security.user.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserAccountUpdateEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserAccountUpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserActivateEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserActivatePostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserCreateEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserCreatePostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserDeactivateEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserDeactivatePostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserDeleteEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserDeletePostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserLockEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserLockPostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserLogoffEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserLogoffPostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserLogonEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserLogonFailedEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserLogonFailedPostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserLogonPostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserPasswordUpdateEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserPasswordUpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserTimeoutEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserTimeoutPostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserUnlockEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserUnlockPostEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserUpdateEvent;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent.UserUpdatePostEvent;

/**
 * Abstract implementation of the <code>UserEventListener</code> providing a boilerplate implementation. 
 * This class routes the underlying event to the matching "on&lt;Event&gt;" method.
 * The default implementation of the "on&lt;Event&gt;" methods do nothing so the user may override as needed for each specific implementation.
 */
public abstract class UserEventListenerAdapter implements UserEventListener {

	/**
	 * Dispatches through an if-else chain, so at most one handler runs per event. The first
	 * matching instanceof wins, which would matter only if one listed type were a subtype of
	 * another. A new UserEvent subtype needs its own branch here; without one, dispatching it
	 * throws IllegalStateException.
	 */
	@Override
	public void onEvent(Event<?> event) {

		// Anything that is not a UserEvent falls out with no handler called and no exception. That
		// includes null, since instanceof is false for null.
		if (event instanceof UserEvent) {
		
			// Each branch casts only after its own instanceof test, so the casts cannot fail.
			if (event instanceof UserCreateEvent) {
				onUserCreate((UserCreateEvent)event);
			}
			else if(event instanceof UserCreatePostEvent) {
				onUserPostCreate((UserCreatePostEvent)event);				
			}
			else if(event instanceof UserUpdateEvent) {
				onUserUpdate((UserUpdateEvent)event);				
			}
			else if(event instanceof UserUpdatePostEvent) {
				onUserPostUpdate((UserUpdatePostEvent)event);				
			}
			else if(event instanceof UserDeleteEvent) {
				onUserDelete((UserDeleteEvent)event);				
			}
			else if(event instanceof UserDeletePostEvent) {
				onUserPostDelete((UserDeletePostEvent)event);				
			}
		
			else if(event instanceof UserAccountUpdateEvent) {
				// The account, password, lock, unlock, logon, logon-failed, logoff and timeout
				// events below follow the same pattern: each type and its Post variant go to
				// separate handlers.
				onUserAccountUpdateEvent((UserAccountUpdateEvent)event);				
			}
			else if(event instanceof UserAccountUpdatePostEvent) {
				onUserAccountUpdatePostEvent((UserAccountUpdatePostEvent)event);				
			}
			else if(event instanceof UserPasswordUpdateEvent) {
				onUserPasswordUpdateEvent((UserPasswordUpdateEvent)event);				
			}
			else if(event instanceof UserPasswordUpdatePostEvent) {
				onUserPasswordUpdatePostEvent((UserPasswordUpdatePostEvent)event);				
			}
			
			
			else if(event instanceof UserLockEvent) {
				onUserLockEvent((UserLockEvent)event);				
			}
			else if(event instanceof UserLockPostEvent) {
				onUserLockPostEvent((UserLockPostEvent)event);				
			}
			else if(event instanceof UserUnlockEvent) {
				onUserUnlockEvent((UserUnlockEvent)event);				
			}
			else if(event instanceof UserUnlockPostEvent) {
				onUserUnlockPostEvent((UserUnlockPostEvent)event);				
			}
			
			else if(event instanceof UserLogonEvent) {
				onUserLogonEvent((UserLogonEvent)event);				
			}
			else if(event instanceof UserLogonPostEvent) {
				onUserLogonPostEvent((UserLogonPostEvent)event);				
			}
			else if(event instanceof UserLogonFailedEvent) {
				onUserLogonFailedEvent((UserLogonFailedEvent)event);				
			}
			else if(event instanceof UserLogonFailedPostEvent) {
				onUserLogonFailedPostEvent((UserLogonFailedPostEvent)event);				
			}
			
			else if(event instanceof UserLogoffEvent) {
				onUserLogoffEvent((UserLogoffEvent)event);				
			}
			else if(event instanceof UserLogoffPostEvent) {
				onUserLogoffPostEvent((UserLogoffPostEvent)event);				
			}
			else if(event instanceof UserTimeoutEvent) {
				onUserTimeoutEvent((UserTimeoutEvent)event);				
			}
			else if(event instanceof UserTimeoutPostEvent) {
				onUserTimeoutPostEvent((UserTimeoutPostEvent)event);				
			}
			else if (event instanceof UserActivateEvent) {
				// Activation and deactivation are tested last, so they are reached only after
				// every earlier test has failed.
				onUserActivate((UserActivateEvent)event);
			}
			else if(event instanceof UserActivatePostEvent) {
				onUserPostActivate((UserActivatePostEvent)event);				
			}
			else if(event instanceof UserDeactivateEvent) {
				onUserDeactivate((UserDeactivateEvent)event);				
			}
			else if (event instanceof UserDeactivatePostEvent) {
				// This is the last known type. Any other UserEvent reaches the final else and
				// throws, with the event's string form in the message.
				onUserPostDeactivate((UserDeactivatePostEvent)event);
			}
			
			else 
				throw new IllegalStateException("Unknown event cannot be routed " + event);			
		}
	}
	
	/**
	 * Each handler below returns at once. An override replaces it and need not call super, since
	 * the empty body does nothing that would be lost.
	 */
	@Override
	public void onUserCreate(UserCreateEvent event) {
		
	}

	@Override
	public void onUserPostCreate(UserCreatePostEvent event) {
		
	}

	@Override
	public void onUserUpdate(UserUpdateEvent event) {
		
	}

	@Override
	public void onUserPostUpdate(UserUpdatePostEvent event) {
		
	}

	@Override
	public void onUserDelete(UserDeleteEvent event) {
		
		
	}

	@Override
	public void onUserPostDelete(UserDeletePostEvent event) {
		
	}

	@Override
	public void onUserActivate(UserActivateEvent event) {
		
	}

	@Override
	public void onUserPostActivate(UserActivatePostEvent event) {
		
	}

	@Override
	public void onUserDeactivate(UserDeactivateEvent event) {
		
	}

	@Override
	public void onUserPostDeactivate(UserDeactivatePostEvent event) {
		
	}

	@Override
	public void onUserAccountUpdateEvent(UserAccountUpdateEvent event) {
		
	}

	@Override
	public void onUserAccountUpdatePostEvent(UserAccountUpdatePostEvent event) {
		
	}

	@Override
	public void onUserLockEvent(UserLockEvent event) {
		
	}

	@Override
	public void onUserLockPostEvent(UserLockPostEvent event) {
		
	}

	@Override
	public void onUserLogoffEvent(UserLogoffEvent event) {
		
	}

	@Override
	public void onUserLogoffPostEvent(UserLogoffPostEvent event) {
		
	}

	@Override
	public void onUserLogonEvent(UserLogonEvent event) {
		
	}

	@Override
	public void onUserLogonFailedEvent(UserLogonFailedEvent event) {
		
	}

	@Override
	public void onUserLogonFailedPostEvent(UserLogonFailedPostEvent event) {
		
	}

	@Override
	public void onUserLogonPostEvent(UserLogonPostEvent event) {
		
	}

	@Override
	public void onUserPasswordUpdatePostEvent(UserPasswordUpdatePostEvent event) {
	
	}

	@Override
	public void onUserPasswordUpdateEvent(UserPasswordUpdateEvent event) {
		
	}

	@Override
	public void onUserUnlockEvent(UserUnlockEvent event) {
		
	}

	@Override
	public void onUserUnlockPostEvent(UserUnlockPostEvent event) {
		
	}

	@Override
	public void onUserTimeoutEvent(UserTimeoutEvent event) {
		
	}

	@Override
	public void onUserTimeoutPostEvent(UserTimeoutPostEvent event) {
		
	}

}
