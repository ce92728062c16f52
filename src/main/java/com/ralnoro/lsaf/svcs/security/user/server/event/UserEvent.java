/*
 * Defines the event objects raised around user account actions, each carrying the affected User
 * and a list of AuditInfo records through AbstractAuditInfoEvent. Every action comes as a pair: a
 * plain event and a matching Post event marked by PostEvent or a stereotype such as
 * CreatePostEvent. Update-style events also keep the User as it was before the change, exposed
 * through getPreviousSource. The marker interfaces classify events by kind, while the lock, logon,
 * logoff, password, timeout and unlock pre-events implement none and are known only by their
 * class.
 */
package com.ralnoro.lsaf.svcs.security.user.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.ActivateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.ActivatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeactivateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeactivatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.user.client.User;

import java.util.List;

/**
 * Abstract base for all the nested events. It adds nothing beyond passing source and audit list to
 * the parent, so subclasses differ only by type, by markers and, for updates, by the previous
 * User.
 */
public abstract class UserEvent extends AbstractAuditInfoEvent<User> {

    /**
     * Each nested class declares its own serialVersionUID as well, since this private static field
     * is not inherited.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Pre-update event for account changes. It implements UpdateEvent<User> and satisfies
     * getPreviousSource with the constructor's second argument.
     */
    public static class UserAccountUpdateEvent extends UserEvent implements UpdateEvent<User> {

        private static final long serialVersionUID = 1L;
        /**
         * The User before the change, stored as passed with no null check and never reassigned
         * after construction.
         */
        private final User previousSource;

        /**
         * Argument order matters: the new state comes first and the old state second. Both are of
         * type User, so swapping them compiles but reverses what getPreviousSource returns.
         */
        public UserAccountUpdateEvent(final User source, final User previousSource,
                        final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public User getPreviousSource() {
            return this.previousSource;
        }
    }

    /**
     * Post counterpart of UserAccountUpdateEvent with the same fields. It implements
     * UpdatePostEvent instead of UpdateEvent, which is what separates the two.
     */
    public static class UserAccountUpdatePostEvent extends UserEvent implements UpdatePostEvent<User> {

        private static final long serialVersionUID = 1L;
        private final User previousSource;

        public UserAccountUpdatePostEvent(final User source, final User previousSource,
                        final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public User getPreviousSource() {
            return this.previousSource;
        }
    }

    /**
     * Activation and deactivation events carry only the source and audit list. Their kind comes
     * from the ActivateEvent or DeactivateEvent marker.
     */
    public static class UserActivateEvent extends UserEvent implements ActivateEvent {

        private static final long serialVersionUID = 1L;

        public UserActivateEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    public static class UserActivatePostEvent extends UserEvent implements ActivatePostEvent {

        private static final long serialVersionUID = 1L;

        public UserActivatePostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    public static class UserCreateEvent extends UserEvent implements CreateEvent {

        private static final long serialVersionUID = 1L;

        public UserCreateEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    public static class UserCreatePostEvent extends UserEvent implements CreatePostEvent {

        private static final long serialVersionUID = 1L;

        public UserCreatePostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    public static class UserDeactivateEvent extends UserEvent implements DeactivateEvent {

        private static final long serialVersionUID = 1L;

        public UserDeactivateEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    public static class UserDeactivatePostEvent extends UserEvent implements DeactivatePostEvent {

        private static final long serialVersionUID = 1L;

        public UserDeactivatePostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    /**
     * This class and UserDeletePostEvent are the only classes here that override isExplicit, and
     * both return true unconditionally.
     */
    public static class UserDeleteEvent extends UserEvent implements DeleteEvent {

        private static final long serialVersionUID = 1L;

        public UserDeleteEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

        @Override
        public boolean isExplicit() {
            return true;
        }
    }

    public static class UserDeletePostEvent extends UserEvent implements DeletePostEvent {

        private static final long serialVersionUID = 1L;

        public UserDeletePostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

        @Override
        public boolean isExplicit() {
            return true;
        }
    }

    /**
     * Implements no marker interface, unlike the create, delete, activate, deactivate and update
     * events. An instanceof test against those interfaces does not match it, so only its class
     * tells what it is.
     */
    public static class UserLockEvent extends UserEvent {

        private static final long serialVersionUID = 1L;

        public UserLockEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    /**
     * Post events without a specific stereotype implement the generic PostEvent marker. The same
     * pattern repeats for logoff, logon, logon failed, logon successful, password update, timeout
     * and unlock.
     */
    public static class UserLockPostEvent extends UserEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        public UserLockPostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    public static class UserLogoffEvent extends UserEvent {

        private static final long serialVersionUID = 1L;

        public UserLogoffEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    public static class UserLogoffPostEvent extends UserEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        public UserLogoffPostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    /**
     * UserLogonEvent, UserLogonFailedEvent and UserLogonSuccesfulEvent are separate types, each
     * with its own Post class. None extends another, so an instanceof check for one does not match
     * the others.
     */
    public static class UserLogonEvent extends UserEvent {

        private static final long serialVersionUID = 1L;

        public UserLogonEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    public static class UserLogonFailedEvent extends UserEvent {

        private static final long serialVersionUID = 1L;

        public UserLogonFailedEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    public static class UserLogonFailedPostEvent extends UserEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        public UserLogonFailedPostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    public static class UserLogonPostEvent extends UserEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        public UserLogonPostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    public static class UserLogonSuccesfulEvent extends UserEvent {

        private static final long serialVersionUID = 1L;

        public UserLogonSuccesfulEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    public static class UserLogonSuccesfulPostEvent extends UserEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        public UserLogonSuccesfulPostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    /**
     * Password changes have their own event pair, separate from UserUpdateEvent and
     * UserAccountUpdateEvent, and carry no previous User.
     */
    public static class UserPasswordUpdateEvent extends UserEvent {

        private static final long serialVersionUID = 1L;

        public UserPasswordUpdateEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    public static class UserPasswordUpdatePostEvent extends UserEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        public UserPasswordUpdatePostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    public static class UserTimeoutEvent extends UserEvent {

        private static final long serialVersionUID = 1L;

        public UserTimeoutEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    public static class UserTimeoutPostEvent extends UserEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        public UserTimeoutPostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    /**
     * Unlock and lock are separate event types rather than one type with a flag, and each is
     * paired with its own PostEvent class.
     */
    public static class UserUnlockEvent extends UserEvent {

        private static final long serialVersionUID = 1L;

        public UserUnlockEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }
    }

    public static class UserUnlockPostEvent extends UserEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        public UserUnlockPostEvent(final User source, final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
        }

    }

    /**
     * General update pair, built the same way as the account update pair with the new User, the
     * previous User and the audit list, but distinct in type.
     */
    public static class UserUpdateEvent extends UserEvent implements UpdateEvent<User> {

        private static final long serialVersionUID = 1L;
        private final User previousSource;

        public UserUpdateEvent(final User source, final User previousSource,
                        final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public User getPreviousSource() {
            return this.previousSource;
        }
    }

    public static class UserUpdatePostEvent extends UserEvent implements UpdatePostEvent<User> {

        private static final long serialVersionUID = 1L;
        private final User previousSource;

        public UserUpdatePostEvent(final User source, final User previousSource,
                        final List<AuditInfo> auditInfos) {
            super(source, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public User getPreviousSource() {
            return this.previousSource;
        }
    }

    /**
     * Passes source and audit list straight to AbstractAuditInfoEvent. Every nested class funnels
     * its arguments through here.
     */
    public UserEvent(final User source, final List<AuditInfo> auditInfos) {
        super(source, auditInfos);
    }
}
