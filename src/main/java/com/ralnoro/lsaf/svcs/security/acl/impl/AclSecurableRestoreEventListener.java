/*
 * Reacts to restore events whose source is an ACL securable object by re-placing its ACL, or its
 * ACL container for container sources, under the parent the object is restored into. onEvent
 * filters by event type and source type and ignores hierarchical restores that are not explicit.
 * It then resolves the parent through getParentAclContainerSecurable and calls the same
 * moveAclContainer and moveAcl operations that the move listener uses. The service must be
 * injected before use, and its failures surface as EventListenerException.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventListenerException;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalRestoreEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RestoreEvent;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclLifecycleService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.Ordered;

/**
 * {@link EventListener} implementation for {@link RestoreEvent} events with a
 * source that is an {@link AclContainerSecurable} or {@link AclSecurable}
 * object. Handles {@link AclContainerSecurable} objects differently and resets
 * the ACL container while other AclSecurable objects just have their ACL
 * restore.
 * 
 */
public class AclSecurableRestoreEventListener implements EventListener, Ordered
{
    private static final Log log = LogFactory.getLog(AclSecurableRestoreEventListener.class.getName());
    private AclLifecycleService aclLifecycleService;

    /**
     * Uses getParent of a HierarchicalRestoreEvent, not a new-parent field. The result is null for
     * a non-hierarchical RestoreEvent, a null parent or a parent that is not an
     * AclContainerSecurable.
     */
    private AclContainerSecurable getParentAclContainerSecurable(final Event<?> event)
    {
        AclContainerSecurable parent = null;
        if (HierarchicalRestoreEvent.class.isAssignableFrom(event.getClass()))
        {
            final Object parentObject = ((HierarchicalRestoreEvent) event).getParent();
            if ((parentObject != null) && AclContainerSecurable.class.isAssignableFrom(parentObject.getClass()))
                parent = (AclContainerSecurable) parentObject;
        }
        return parent;
    }

    /**
     * Set the {@link AclLifecycleService}.
     * 
     * @param aclLifecycleService {@link AclLifecycleService} object
     */
    @Required
    // Spring.
    public void setAclLifecycleService(final AclLifecycleService aclLifecycleService)
    {
        this.aclLifecycleService = aclLifecycleService;
    }

    @Override
    public void onEvent(final Event<?> event)
    {        
        // Non-restore events and sources that are not AclSecurable fall through with no effect.
        // The source must be non-null because getClass is called on it.
        if (RestoreEvent.class.isAssignableFrom(event.getClass())
                && AclSecurable.class.isAssignableFrom(event.getSource().getClass()))
        {
            // if implicit, do nothing
            if (event instanceof HierarchicalRestoreEvent)
            {            
                // Only an explicit hierarchical restore is acted on. A plain RestoreEvent carries
                // no such flag and is always processed.
                if (!((HierarchicalRestoreEvent) event).isExplicit())
                {
                    if (log.isDebugEnabled())
                        log.debug("Ignoring implicit acl container securable restore event " + event.getSource());

                    return;
                }
            }
            
            // first handle acl containersecurable
            if (AclContainerSecurable.class.isAssignableFrom(event.getSource().getClass()))
            {
                if (log.isDebugEnabled())
                    log.debug("Handling acl container securable restore event, resetting acl container for "
                                        + event.getSource());

                final AclContainerSecurable acs = (AclContainerSecurable) event.getSource();
                final AclContainerSecurable parent = getParentAclContainerSecurable(event);
                try
                {
                    // Restoring reuses moveAclContainer, with the restore parent as the target,
                    // which may be null when no container parent was found.
                    this.aclLifecycleService.moveAclContainer(parent, acs);
                }
                catch (final AclUpdateException e)
                {
                    // The message names the restore, which tells it apart in logs from the move
                    // listener's identical call.
                    throw new EventListenerException("Error restoring acl container", e);
                }
            }
            else
            {
                if (log.isDebugEnabled())
                    log.debug("Handling acl securable restore event, resetting acl for " + event.getSource());

                final AclSecurable as = (AclSecurable) event.getSource();
                final AclContainerSecurable parent = getParentAclContainerSecurable(event);
                try
                {
                    // A non-container source gets moveAcl with the same parent resolution as the
                    // container branch.
                    this.aclLifecycleService.moveAcl(parent, as);
                }
                catch (final AclUpdateException e)
                {
                    throw new EventListenerException("Error restoring acl", e);
                }
            }
        }
    }

    /**
     * Uses Ordered.
     */
    @Override
    public int getOrder()
    {
        // Integer.MIN_VALUE, so under Spring's Ordered convention this listener sorts ahead of
        // listeners with any larger order value.
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
