package com.ralnoro.lsaf.svcs.execution.session.server;

import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;

import java.util.Date;

public interface ServerSessionService
{
    /**
     * Handle a {@link ExecuteEvent} for the given session.
     * @param executionEvent the executionEvent to handle.
     * @param executionId only executionEvents for this session will be handled.
     */
    public abstract void handleSessionExecuteEvent(ExecuteEvent<?> executionEvent, String executionId);

    /**
     * Handle an invalid session for a given executionEvent
     * @param executionId the invalid session.
     */
    public abstract void handleInvalidSessionEvent(String executionId);

    /**
     * Releases all interactive SAS sessions related to the given service session.
     * @param appSession the service session.
     */
    public abstract void releaseInteractiveSASSessionsOfSession(final ApplicationSession appSession);
    
    
    public Session updateSubmissionName(final String sessionId, final String submissionName) throws SessionNotFoundException;
    
    /**
     * Updates the endDate and sessionState of a Session and returns the updated Session object
     * @param sessionuuid
     * @param sessionState
     * @param endDate
     * @throws SessionNotFoundException
     */
    public Session updateSessionStateAndEndDate(final String sessionuuid,
    		Session.SessionState sessionState, final Date endDate) throws SessionNotFoundException; 
    

   
    /**
     * Updates the sessionState of a Session and returns the updated Session object
     * @param sessionUUID
     * @param sessionState
     * @throws SessionNotFoundException
     */
    public Session updateSessionStateAsync(final String sessionUUID,
    		Session.SessionState sessionState) throws SessionNotFoundException;    
    
    /**
    *
    * @param identifier
    *           the identifier to retrieve the associated session
    */
    public abstract Session getSessionByIdentifier(String identifier);
}
