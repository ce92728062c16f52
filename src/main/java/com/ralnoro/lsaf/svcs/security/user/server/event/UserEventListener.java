/*
 * Declares one callback per user event type defined in UserEvent, extending the generic
 * EventListener. Each method takes exactly one concrete event class, so an implementation handles
 * pre and post phases through separate methods. Method names do not follow a single pattern, for
 * example onUserPostActivate versus onUserLockPostEvent. The parameter type is therefore the
 * reliable guide to which event a method receives.
 */
package com.ralnoro.lsaf.svcs.security.user.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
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
 * All methods are abstract with no default bodies, so an implementing class must define every one,
 * even as empty methods. Adding a method here breaks each implementation until it defines that
 * method too.
 */
public interface UserEventListener extends EventListener {

    /**
     * Account update and general update have separate callbacks. onUserAccountUpdateEvent cannot
     * take a UserUpdateEvent because the parameter types differ.
     */
    public void onUserAccountUpdateEvent(UserAccountUpdateEvent event);

    public void onUserAccountUpdatePostEvent(UserAccountUpdatePostEvent event);

    /**
     * For activation, create, deactivation, delete and update, the pre-phase callback is named
     * onUserX and the post-phase one onUserPostX, with no Event suffix.
     */
    public void onUserActivate(UserActivateEvent event);

    public void onUserPostActivate(UserActivatePostEvent event);

    public void onUserCreate(UserCreateEvent event);

    public void onUserPostCreate(UserCreatePostEvent event);

    public void onUserDeactivate(UserDeactivateEvent event);

    public void onUserPostDeactivate(UserDeactivatePostEvent event);

    public void onUserDelete(UserDeleteEvent event);

    public void onUserPostDelete(UserDeletePostEvent event);

    /**
     * The lock, logoff, logon, password, timeout and unlock callbacks use the other convention:
     * onUserXEvent for the pre phase and onUserXPostEvent for the post phase.
     */
    public void onUserLockEvent(UserLockEvent event);

    public void onUserLockPostEvent(UserLockPostEvent event);

    public void onUserLogoffEvent(UserLogoffEvent event);

    public void onUserLogoffPostEvent(UserLogoffPostEvent event);

    public void onUserLogonEvent(UserLogonEvent event);

    /**
     * Failed logon has its own pair of callbacks, separate from onUserLogonEvent and
     * onUserLogonPostEvent, because the event classes are unrelated types.
     */
    public void onUserLogonFailedEvent(UserLogonFailedEvent event);

    public void onUserLogonFailedPostEvent(UserLogonFailedPostEvent event);

    public void onUserLogonPostEvent(UserLogonPostEvent event);

    public void onUserPasswordUpdateEvent(UserPasswordUpdateEvent event);

    public void onUserPasswordUpdatePostEvent(UserPasswordUpdatePostEvent event);

    /**
     * The post-update callback is declared before its pre-update one. Declaration order in an
     * interface has no bearing on which method is called first.
     */
    public void onUserPostUpdate(UserUpdatePostEvent event);

    public void onUserTimeoutEvent(UserTimeoutEvent event);

    public void onUserTimeoutPostEvent(UserTimeoutPostEvent event);

    public void onUserUnlockEvent(UserUnlockEvent event);

    public void onUserUnlockPostEvent(UserUnlockPostEvent event);

    public void onUserUpdate(UserUpdateEvent event);

}
