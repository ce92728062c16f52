/*
 * Defines the events raised around administrative mode for a user: a user being added to or
 * removed from it, and the mode being entered or exited. Each of the four actions has a plain
 * event class and a post variant that also implements the PostEvent marker. That gives eight
 * concrete classes that differ only by type, so listeners pick the case by checking the event's
 * class. Every class carries a UserDescriptor as its source and exactly one AuditInfo.
 */
package com.ralnoro.lsaf.svcs.security.authorization.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Arrays;

/**
 * Abstract, so only the nested concrete classes can be created; it fixes the event source type to
 * UserDescriptor.
 */
public abstract class AdministrativeModeEvent extends AbstractAuditInfoEvent<UserDescriptor> {
    private static final long serialVersionUID = 1L;

    public AdministrativeModeEvent(UserDescriptor source, AuditInfo auditInfo) {
        // Arrays.asList wraps the single AuditInfo in a fixed-size list of one entry, and that
        // list object rejects add and remove calls.
        super(source, Arrays.asList(auditInfo));
    }

    public static class AdministrativeModeUserAddedEvent extends AdministrativeModeEvent {
        private static final long serialVersionUID = 1L;

        public AdministrativeModeUserAddedEvent(UserDescriptor source, AuditInfo auditInfo) {
            super(source, auditInfo);
        }
    }

    /**
     * Same constructor and payload as the added event; only the PostEvent marker sets it apart,
     * and the other three pairs follow the same pattern.
     */
    public static class AdministrativeModeUserAddedPostEvent extends AdministrativeModeEvent implements PostEvent {
        private static final long serialVersionUID = 1L;

        public AdministrativeModeUserAddedPostEvent(UserDescriptor source, AuditInfo auditInfo) {
            super(source, auditInfo);
        }
    }

    public static class AdministrativeModeUserRemovedEvent extends AdministrativeModeEvent {
        private static final long serialVersionUID = 1L;

        public AdministrativeModeUserRemovedEvent(UserDescriptor source, AuditInfo auditInfo) {
            super(source, auditInfo);
        }
    }

    public static class AdministrativeModeUserRemovedPostEvent extends AdministrativeModeEvent implements PostEvent {
        private static final long serialVersionUID = 1L;

        public AdministrativeModeUserRemovedPostEvent(UserDescriptor source, AuditInfo auditInfo) {
            super(source, auditInfo);
        }
    }

    public static class AdministrativeModeEnteredEvent extends AdministrativeModeEvent {
        private static final long serialVersionUID = 1L;

        public AdministrativeModeEnteredEvent(UserDescriptor source, AuditInfo auditInfo) {
            super(source, auditInfo);
        }
    }

    public static class AdministrativeModeEnteredPostEvent extends AdministrativeModeEvent implements PostEvent {
        private static final long serialVersionUID = 1L;

        public AdministrativeModeEnteredPostEvent(UserDescriptor source, AuditInfo auditInfo) {
            super(source, auditInfo);
        }
    }

    public static class AdministrativeModeExitedEvent extends AdministrativeModeEvent {
        private static final long serialVersionUID = 1L;

        public AdministrativeModeExitedEvent(UserDescriptor source, AuditInfo auditInfo) {
            super(source, auditInfo);
        }
    }

    public static class AdministrativeModeExitedPostEvent extends AdministrativeModeEvent implements PostEvent {
        private static final long serialVersionUID = 1L;

        public AdministrativeModeExitedPostEvent(UserDescriptor source, AuditInfo auditInfo) {
            super(source, auditInfo);
        }
    }
}
