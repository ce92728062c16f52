/*
 * Reacts to member-removed events raised on a GroupContext by handing the removed principals to
 * InternalGroupService.internalRemoveFromGroups for that context; other events and sources are
 * ignored.
 */
package com.ralnoro.lsaf.svcs.security.group.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.membership.server.event.MembershipEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

public class GroupMembershipEventListener implements EventListener {
    private static final Log log = LogFactory.getLog(GroupMembershipEventListener.class.getName());
    private InternalGroupService     internalGroupService;

    @Required
    public void setInternalGroupService(InternalGroupService internalGroupService) {
        this.internalGroupService = internalGroupService;
    }

    @Override
    public void onEvent(Event<?> event) {
        // The source check comes first and runs for every event, so each event delivered here
        // needs a non-null source or getClass throws NullPointerException.
        if (GroupContext.class.isAssignableFrom(event.getSource().getClass())) {
            GroupContext gd = (GroupContext) event.getSource();
            if (MembershipEvent.MemberRemovedEvent.class.isAssignableFrom(event.getClass())) {
                // The cast gives access to getRemovals, whose result is passed on to the removal
                // call.
                final MembershipEvent.MemberRemovedEvent mre = (MembershipEvent.MemberRemovedEvent) event;
                // The guard skips building the log string when debug logging is off.
                if (log.isDebugEnabled()) {
                    log.debug("Handling membership removal, removing principal from all groups " + event.getSource());
                }
                // Removed members are taken out of all groups of the context
                internalGroupService.internalRemoveFromGroups(gd, mre.getRemovals());
            }
        }
    }
}
