/*
 * Removes a principal from its groups when a delete or deactivate event is raised on it, by
 * calling InternalGroupService.internalRemoveFromAllGroups with the principal. Events with other
 * sources or types are ignored.
 */
package com.ralnoro.lsaf.svcs.security.group.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeactivateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

public class GroupPrincipalEventListener implements EventListener {
    private static final Log log = LogFactory.getLog(GroupPrincipalEventListener.class.getName());
    private InternalGroupService     internalGroupService;

    @Required
    public void setInternalGroupService(InternalGroupService internalGroupService) {
        this.internalGroupService = internalGroupService;
    }

    @Override
    public void onEvent(Event<?> event) {
        // Delete and deactivate are tested in two independent if blocks, so an event class
        // implementing both DeleteEvent and DeactivateEvent triggers the removal twice.
        if (DeleteEvent.class.isAssignableFrom(event.getClass()) && Principal.class.isAssignableFrom(event.getSource().getClass())) {
            if (log.isDebugEnabled()) {
                log.debug("Handling principal delete event, removing all group assignments for " + event.getSource());
            }
            Principal p = (Principal) event.getSource();
            internalGroupService.internalRemoveFromAllGroups(p);
        }
        // This check reads the source's class for every event, whatever its type, so a null source
        // fails here with NullPointerException even when the first condition short-circuited.
        if (Principal.class.isAssignableFrom(event.getSource().getClass())) {
            if (DeactivateEvent.class.isAssignableFrom(event.getClass())) {
                if (log.isDebugEnabled()) {
                    log.debug("Handling principal deactivation event, removing all group assignments for " + event.getSource());
                }
                Principal p = (Principal) event.getSource();
                internalGroupService.internalRemoveFromAllGroups(p);
            }
        }
    }
}
