package com.ralnoro.lsaf.svcs.content.search.impl;

import com.ralnoro.lsaf.svcs.content.search.server.InternalSearchService;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Event listener that removes search results when an authenticated session is destroyed.
 *
 */
public class SearchEventListener implements EventListener {
    static final Log log = LogFactory.getLog(SearchEventListener.class.getName());
	
    //This is the internal search service to get call back for internal method like internalClearResults(String) method
    private InternalSearchService internalSearchService;
    
    /**
     * Marked required so the container insists on injection, letting onEvent assume the service is
     * set.
     */
    @Required
    public void setInternalSearchService(
			InternalSearchService internalSearchService) {
		this.internalSearchService = internalSearchService;
	}
    
	/**
	 * isAssignableFrom also matches subclasses of the destroyed event, and every other event is
	 * ignored. The session identifier is the same key search records tokens under, so this drops
	 * every result of that session.
	 */
	@Override
	public void onEvent(Event<?> event) {
		if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class
				.isAssignableFrom(event.getClass())) {
			ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDestroyedEvent = (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) event;
			ApplicationSession applicationSession = authSessionDestroyedEvent
					.getSource();
			// Clean up search results of the destroyed session
			internalSearchService.internalClearResults(applicationSession
					.getIdentifier());
		}
	}

}
