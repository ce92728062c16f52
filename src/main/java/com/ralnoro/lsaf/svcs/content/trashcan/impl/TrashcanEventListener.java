/*
 * Watches application session events and, when an authenticated session is destroyed, has the
 * internal trashcan service drop the trashcan item info kept for that session's identifier. Every
 * other event passes through with no effect.
 */
package com.ralnoro.lsaf.svcs.content.trashcan.impl;

import com.ralnoro.lsaf.svcs.content.trashcan.server.InternalTrashcanService;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Listener implementation which clears the trashcan items info data when the corresponding application session is destroyed.
 * @see EventListener
 */
public class TrashcanEventListener implements EventListener {

    static final Log log = LogFactory.getLog(TrashcanEventListener.class.getName());

    /**
     * Must be injected before events arrive, since onEvent calls it without a null check.
     */
    private InternalTrashcanService internalTrashcanService;

    /**
     * @param internalTrashcanService the internalTrashcanService to set
     */
    @Required
    public void setInternalTrashcanService(InternalTrashcanService internalTrashcanService) {
        this.internalTrashcanService = internalTrashcanService;
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.lsaf.svcs.core.event.server.EventListener#onEvent(com.ralnoro.lsaf.svcs.core.event.server.Event)
     */
    @Override
    public void onEvent(Event<?> event) {
        // isAssignableFrom also matches subclasses of the destroyed-session event; all other event
        // types are ignored.
        if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event.getClass())) {
            ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDestroyedEvent = (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent)event;
            ApplicationSession applicationSession = authSessionDestroyedEvent.getSource();
            // Clearing is keyed by the session identifier, so only the ending session's data is
            // removed.
            internalTrashcanService.internalClearTrashcanItemsInfo(applicationSession.getIdentifier());
        }
    }
}
