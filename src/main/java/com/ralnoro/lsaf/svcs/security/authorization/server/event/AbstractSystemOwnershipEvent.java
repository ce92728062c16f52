package com.ralnoro.lsaf.svcs.security.authorization.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.QueueablePostEvent;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditDetail;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

import java.util.Set;

/**
 * A system ownership event for a principal on a securable.
 *
 */
public abstract class AbstractSystemOwnershipEvent extends Event<AclSecurable> {
    
    private static final long serialVersionUID = 1L;
    private final AuditInfo auditInfo;
    private final AclPrincipal aclPrincipal;
    
    public AbstractSystemOwnershipEvent(AclSecurable source, AclPrincipal aclPrincipal, AuditInfo auditInfo) {
        super(source);
        this.auditInfo = auditInfo;
        this.aclPrincipal = aclPrincipal;
    }
    
    /**
     * @return the auditInfo
     */
    public AuditInfo getAuditInfo() {
        return auditInfo;
    }

    /**
     * @return the aclPrincipal
     */
    public AclPrincipal getAclPrincipal() {
        return aclPrincipal;
    }

    public static class SystemOwnershipEvent extends AbstractSystemOwnershipEvent {

        private static final long serialVersionUID = 1L;

        public SystemOwnershipEvent(AclSecurable source, AclPrincipal aclPrincipal, AuditInfo auditInfo) {
            super(source, aclPrincipal, auditInfo);
        }
    }
    
    /**
     * The system ownership post event. Firstly, the system tries to merge the new event with a queued event of the
     * same type for the same source and principal, summing the values of matching audit details. If the system failed
     * to find a matching system ownership post event, then the system adds the event to the queue.
     * 
     */
    public static class SystemOwnershipPostEvent extends AbstractSystemOwnershipEvent implements QueueablePostEvent {

        private static final long serialVersionUID = 1L;

        public SystemOwnershipPostEvent(AclSecurable source, AclPrincipal aclPrincipal, AuditInfo auditInfo) {
            super(source, aclPrincipal, auditInfo);
        }

        @Override
        public void addToPostEventQueue(Set<Event<?>> postEventQueue) {
            for (Event<?> event : postEventQueue) {
                if (event instanceof SystemOwnershipPostEvent) {
                    SystemOwnershipPostEvent sope = (SystemOwnershipPostEvent) event;
                    if (sope.getSource().equals(getSource()) && sope.getAclPrincipal().equals(getAclPrincipal())) {
                        for (AuditDetail newAd : getAuditInfo().getDetails()) {
                            boolean found = false;
                            for (AuditDetail existingAd : sope.getAuditInfo().getDetails()) {
                                if (newAd.getAttributeName().equals(existingAd.getAttributeName())) {
                                    int oldValue = Integer.parseInt(existingAd.getNewValue());
                                    int newValue = Integer.parseInt(newAd.getNewValue());
                                    existingAd.setNewValue(Long.toString(oldValue + newValue));
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                sope.getAuditInfo().getDetails().add(newAd);
                            }
                        }
                        return;
                    }
                }
            }
            postEventQueue.add(this);
        }
    }
}
