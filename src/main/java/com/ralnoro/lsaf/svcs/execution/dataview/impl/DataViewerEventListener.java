/*
 * Passes the release of an execution session on to the server data viewer service. onEvent checks
 * each incoming event's class and hands the released Session to handleSessionRelease; it ignores
 * every other event. The service has to be injected through the setter before any release event
 * arrives.
 */
package com.ralnoro.lsaf.svcs.execution.dataview.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.execution.dataview.server.ServerSasDataViewerService;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import org.springframework.beans.factory.annotation.Required;

/**
 * If an execution session is released, the data viewer service is notified of the release.
 */
public class DataViewerEventListener implements EventListener {

	private ServerSasDataViewerService serverDataViewerService;
	
    @Required
    public void setServerSasDataViewerService(ServerSasDataViewerService serverDataViewerService) {
        this.serverDataViewerService = serverDataViewerService;
    }
    
	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(Event<?> event) {
		
        // isAssignableFrom also accepts subclasses of the releasing event, while other session
        // events pass through untouched.
        if (ExecuteSessionEvent.ExecuteSessionReleasingEvent.class.isAssignableFrom(event.getClass())) {
            // The raw cast lets getSource return the Session, and that unchecked conversion is why
            // the warning is suppressed.
            Session session = ((ExecuteSessionEvent) event).getSource();
            serverDataViewerService.handleSessionRelease(session);
        }		
		
	}
}
