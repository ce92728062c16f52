/*
 * Event types published around ACL creation and update, each carrying the ACL as its source, the
 * securable it secures and the audit records. The nested classes are structurally identical apart
 * from their create or update form, so listeners tell a regular ACL from a default ACL only by
 * class. Each operation has a plain form and a post form marked by the stereotype interfaces.
 * Update forms also keep the ACL as it was before the change.
 */
package com.ralnoro.lsaf.svcs.security.acl.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

import java.util.List;

/**
 * The securable is held separately here because the event source is the ACL itself, unlike
 * AclOwnerEvent, where the source is the securable.
 */
public abstract class AclEvent extends AbstractAuditInfoEvent<Acl> implements SecurableEvent {

    /**
     * Create events carry no previous ACL, because none existed before.
     */
    public static class AclCreateEvent extends AclEvent implements CreateEvent {

        private static final long serialVersionUID = 1L;

        public AclCreateEvent(final Acl source, final Securable securable, final List<AuditInfo> auditInfos) {
            super(source, securable, auditInfos);
        }

    }

    /**
     * A post variant has the same data as its plain twin; only the CreatePostEvent marker differs,
     * letting listeners choose their phase.
     */
    public static class AclCreatePostEvent extends AclEvent implements CreatePostEvent {

        private static final long serialVersionUID = 1L;

        public AclCreatePostEvent(final Acl source, final Securable securable, final List<AuditInfo> auditInfos) {
            super(source, securable, auditInfos);
        }

    }

    /**
     * Same shape as AclCreateEvent; only the class marks the ACL as a container's default ACL.
     */
    public static class DefaultAclCreateEvent extends AclEvent implements CreateEvent {

        private static final long serialVersionUID = 1L;

        public DefaultAclCreateEvent(final Acl source, final Securable securable, final List<AuditInfo> auditInfos) {
            super(source, securable, auditInfos);
        }

    }

    public static class DefaultAclCreatePostEvent extends AclEvent implements CreatePostEvent {

        private static final long serialVersionUID = 1L;

        public DefaultAclCreatePostEvent(final Acl source, final Securable securable, final List<AuditInfo> auditInfos) {
            super(source, securable, auditInfos);
        }

    }

    public static class AclUpdateEvent extends AclEvent implements UpdateEvent<Acl> {

        private static final long serialVersionUID = 1L;

        /**
         * The ACL before the update. It is stored as given, so it may be null if the caller passes
         * null.
         */
        private final Acl previousSource;

        public AclUpdateEvent(final Acl source, final Securable securable, final Acl previousSource, final List<AuditInfo> auditInfos) {
            super(source, securable, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public Acl getPreviousSource() {
            return previousSource;
        }

    }

    /**
     * Mirrors AclUpdateEvent, with UpdatePostEvent in place of UpdateEvent.
     */
    public static class AclUpdatePostEvent extends AclEvent implements UpdatePostEvent<Acl> {

        private static final long serialVersionUID = 1L;

        private final Acl previousSource;

        public AclUpdatePostEvent(final Acl source, final Securable securable, final Acl previousSource, final List<AuditInfo> auditInfos) {
            super(source, securable, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public Acl getPreviousSource() {
            return previousSource;
        }

    }

    /**
     * Default-ACL counterpart of AclUpdateEvent; each update class declares its own previousSource
     * field because the shared base has none.
     */
    public static class DefaultAclUpdateEvent extends AclEvent implements UpdateEvent<Acl> {

        private static final long serialVersionUID = 1L;

        private final Acl previousSource;

        public DefaultAclUpdateEvent(final Acl source, final Securable securable, final Acl previousSource, final List<AuditInfo> auditInfos) {
            super(source, securable, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public Acl getPreviousSource() {
            return previousSource;
        }

    }

    /**
     * Last of the eight variants: default ACL, update, post phase.
     */
    public static class DefaultAclUpdatePostEvent extends AclEvent implements UpdatePostEvent<Acl> {

        private static final long serialVersionUID = 1L;

        private final Acl previousSource;

        public DefaultAclUpdatePostEvent(final Acl source, final Securable securable, final Acl previousSource, final List<AuditInfo> auditInfos) {
            super(source, securable, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public Acl getPreviousSource() {
            return previousSource;
        }

    }

    private static final long serialVersionUID = 1L;

    /**
     * Kept as passed to the constructor; it is not derived from the ACL source.
     */
    private final Securable securable;

    public AclEvent(final Acl source, final Securable securable, final List<AuditInfo> auditInfos) {
        super(source, auditInfos);
        this.securable = securable;
    }

    @Override
    public Securable getSecurable() {
        return securable;
    }

}
