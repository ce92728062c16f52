/*
 * Events published when the owner of a securable or of its default ACL changes, holding the
 * securable as source plus the new owner, the previous owner and the audit records. The plain
 * variants implement no stereotype interface, while the post variants add PostEvent. Regular and
 * default owner events differ only by class.
 */
package com.ralnoro.lsaf.svcs.security.acl.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.security.acl.client.AclUser;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

import java.util.List;

/**
 * Unlike AclEvent, the generic source is the securable, so getSecurable needs no separate field.
 */
public abstract class AclOwnerEvent extends AbstractAuditInfoEvent<Securable> implements SecurableEvent {

    public static class AclOwnerUpdateEvent extends AclOwnerEvent {

        private static final long serialVersionUID = 1L;

        public AclOwnerUpdateEvent(final Securable securable, final AclUser owner, final AclUser previousOwner, final List<AuditInfo> auditInfos) {
            super(securable, owner, previousOwner, auditInfos);
        }

    }

    /**
     * Identical to AclOwnerUpdateEvent except for the PostEvent marker.
     */
    public static class AclOwnerUpdatePostEvent extends AclOwnerEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        public AclOwnerUpdatePostEvent(final Securable securable, final AclUser owner, final AclUser previousOwner, final List<AuditInfo> auditInfos) {
            super(securable, owner, previousOwner, auditInfos);
        }

    }

    /**
     * Same data as AclOwnerUpdateEvent; the class alone marks the change as applying to a default
     * ACL's owner.
     */
    public static class DefaultAclOwnerUpdateEvent extends AclOwnerEvent {

        private static final long serialVersionUID = 1L;

        public DefaultAclOwnerUpdateEvent(final Securable securable, final AclUser owner, final AclUser previousOwner, final List<AuditInfo> auditInfos) {
            super(securable, owner, previousOwner, auditInfos);
        }

    }

    public static class DefaultAclOwnerUpdatePostEvent extends AclOwnerEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        public DefaultAclOwnerUpdatePostEvent(final Securable securable, final AclUser owner, final AclUser previousOwner, final List<AuditInfo> auditInfos) {
            super(securable, owner, previousOwner, auditInfos);
        }

    }

    private static final long serialVersionUID = 1L;

    private final AclUser owner;

    private final AclUser previousOwner;

    /**
     * The owner and previous owner are stored without null checks. An unchanged owner gives equal
     * values, because nothing here compares them.
     */
    public AclOwnerEvent(final Securable securable, final AclUser owner, final AclUser previousOwner, final List<AuditInfo> auditInfos) {
        super(securable, auditInfos);
        this.owner = owner;
        this.previousOwner = previousOwner;
    }

    @Override
    public Securable getSecurable() {
        // Returns the event source, which is the securable passed to the constructor.
        return getSource();
    }

    public AclUser getOwner() {
        return owner;
    }

    public AclUser getPreviousOwner() {
        return previousOwner;
    }

}
