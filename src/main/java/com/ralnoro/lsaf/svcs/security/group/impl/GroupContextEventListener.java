/*
 * Reacts to delete events whose source is a GroupContext by passing that context to
 * InternalGroupService.internalDeleteAllGroups; every other event is ignored.
 */
package com.ralnoro.lsaf.svcs.security.group.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Group context event listener for delete events. Deletes all the groups of the deleted context.
 */
public class GroupContextEventListener implements EventListener {
    private static final Log        log = LogFactory.getLog(GroupContextEventListener.class.getName());
    private InternalGroupService internalGroupService;

    @Required
    public void setInternalGroupService(InternalGroupService internalGroupService) {
        this.internalGroupService = internalGroupService;
    }

    @Override
    public void onEvent(Event<?> event) {
        // Handle system removal which removes all groups.
        if (DeleteEvent.class.isAssignableFrom(event.getClass()) && GroupContext.class.isAssignableFrom(event.getSource().getClass())) {
            // The event type is tested before the source, so events of other types never touch
            // getSource; this cast cannot fail because the source's class was just checked.
            GroupContext gc = (GroupContext) event.getSource();
            log.info("Group context delete detected, removing all groups on " + gc);
            internalGroupService.internalDeleteAllGroups(gc);
        }
    }
}
