package com.ralnoro.lsaf.svcs.execution.session.server;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import java.util.List;

/**
 * Provide session related methods needed internally. Implements privileged service method calls.
 */
public interface InternalSessionService {

    /**
     * Retrieves the child sessions of a (composite) session, without checking privileges.
     * 
     * @param sessionId the identifier of the parent session
     * @return the child sessions, empty if the session has none
     */
    List<Session> internalGetChildSessions(String sessionId);
}
