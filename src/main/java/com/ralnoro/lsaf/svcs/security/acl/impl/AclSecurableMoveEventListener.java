/*
 * Reacts to move events whose source is an ACL securable object by asking the lifecycle service to
 * move its ACL, or its ACL container when the source is a container. onEvent filters by event type
 * and source type, skips hierarchical moves that are not explicit, and then looks up the new
 * parent through getParentAclContainerSecurable. The service must be injected through the setter
 * before any event arrives. Service failures are rethrown as EventListenerException, and getOrder
 * asks for this listener to run ahead of other ordered listeners.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventListenerException;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalMoveEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.MoveEvent;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclLifecycleService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.Ordered;

/**
 * {@link EventListener} implementation for {@link MoveEvent} events with a
 * source that is an {@link AclContainerSecurable} or {@link AclSecurable}
 * object. Handles {@link AclContainerSecurable} objects differently and resets
 * the ACL container while other AclSecurable objects just have their ACL moved.
 * 
 */
public class AclSecurableMoveEventListener implements EventListener, Ordered
{
    private static final Log log = LogFactory.getLog(AclSecurableMoveEventListener.class.getName());
    private AclLifecycleService aclLifecycleService;

    /**
     * Returns the new parent only when the event is a HierarchicalMoveEvent and that parent is an
     * AclContainerSecurable. A plain MoveEvent, a null new parent or a parent that is not a
     * container all yield null, and that null is passed on to the service as is.
     */
    private AclContainerSecurable getParentAclContainerSecurable(final Event<?> event)
    {
        AclContainerSecurable parent = null;
        if (HierarchicalMoveEvent.class.isAssignableFrom(event.getClass()))
        {
            final Object newParentObject = ((HierarchicalMoveEvent) event).getNewParent();
            if ((newParentObject != null) && AclContainerSecurable.class.isAssignableFrom(newParentObject.getClass()))
                parent = (AclContainerSecurable) newParentObject;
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
        // Both checks must hold, otherwise the event is ignored silently. getClass is called on
        // the source, so the source must be non-null.
        if (MoveEvent.class.isAssignableFrom(event.getClass())
                && AclSecurable.class.isAssignableFrom(event.getSource().getClass()))
        {
            // implicit event
            if (event instanceof HierarchicalMoveEvent)
            {
                // Only the explicitly moved object is handled; a plain MoveEvent has no explicit
                // flag and always continues.
                if (!((HierarchicalMoveEvent) event).isExplicit())
                {
                    if (log.isDebugEnabled())
                        log.debug("Ignoring implicit acl container securable move event " + event.getSource());

                    return;
                }
            }

            // The source already passed the AclSecurable check, so a source that is also a
            // container takes this branch and gets moveAclContainer, and every other source gets
            // moveAcl.
            if (AclContainerSecurable.class.isAssignableFrom(event.getSource().getClass()))
            {
                if (log.isDebugEnabled())
                    log.debug("Handling acl container securable move event, resetting acl container for "
                            + event.getSource());

                final AclContainerSecurable acs = (AclContainerSecurable) event.getSource();
                final AclContainerSecurable parent = getParentAclContainerSecurable(event);
                try
                {
                    this.aclLifecycleService.moveAclContainer(parent, acs);
                }
                catch (final AclUpdateException e)
                {
                    // The service exception is kept as the cause, so callers of onEvent see only
                    // EventListenerException.
                    throw new EventListenerException("Error moving acl container", e);
                }
            }
            else
            {
                if (log.isDebugEnabled())
                    log.debug("Handling acl securable move event, resetting acl for " + event.getSource());

                final AclSecurable as = (AclSecurable) event.getSource();
                final AclContainerSecurable parent = getParentAclContainerSecurable(event);
                try
                {
                    this.aclLifecycleService.moveAcl(parent, as);
                }
                catch (final AclUpdateException e)
                {
                    throw new EventListenerException("Error moving acl", e);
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
        // HIGHEST_PRECEDENCE is Integer.MIN_VALUE, the smallest order value, so Spring's Ordered
        // sorting places this listener before every listener with a larger order value.
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
