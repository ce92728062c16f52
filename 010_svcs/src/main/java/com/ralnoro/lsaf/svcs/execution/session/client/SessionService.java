package com.ralnoro.lsaf.svcs.execution.session.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionCreateException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionReleaseException;

import java.io.IOException;
import java.util.List;

/**
 * session service to manage session execution on LSAF
 */
public interface SessionService {

    /**
     * Starts a new session.
     * 
     * @param userId The user ID
     * @param sessionEngine The engine of the session - {@link Session.SessionEngine}
     * @param sessionType The type of session - {@link Session.SessionType}
     * 
     * @return The newly created session representation
     * 
     * @throws SessionCreateException If any error occurs during the creation of the session
     */
    Session startSession(String userId, Session.SessionEngine sessionEngine, Session.SessionType sessionType) throws SessionCreateException;

    /**
     * Ends a session.
     * 
     * @param sessionId The session ID
     * 
     * @return The session representation which state was changed
     * @throws SessionNotFoundException If no session entity matches the specified session ID
     */
    Session endSession(String sessionId) throws SessionNotFoundException;

    /**
     * Terminate an ending session.
     * 
     * @param sessionId The session ID
     * @param force Whether a force kill is needed
     * 
     * @throws SessionNotFoundException If no session entity matches the specified session ID
     */
    void terminateSessionInEndingState(String sessionId, boolean force) throws SessionNotFoundException;

    /**
     * Ends a list of sessions.
     * 
     * @param sessionIds The session ID list
     * 
     * @return The session representations which status was changed
     * @throws SessionNotFoundException If at least one session entity does not exist
     */
    List<Session> endSessions(List<String> sessionIds) throws SessionNotFoundException;

    /**
     * Releases a session.
     * 
     * @param sessionId The session ID
     * 
     * @throws SessionNotFoundException If no session entity matches the specified session ID
     * @throws SessionReleaseException If the session cannot be released
     */
    void releaseSession(String sessionId) throws SessionNotFoundException, SessionReleaseException;

    /**
     * Releases an ended session.
     * 
     * @param sessionId The session ID
     * 
     * @throws SessionNotFoundException If no session entity matches the specified session ID
     * @throws SessionReleaseException If the session cannot be released
     */
    void releaseEndedSession(String sessionId) throws SessionNotFoundException, SessionReleaseException;

    /**
     * Releases ended sessions (see {@link #releaseEndedSession(String)}).
     * 
     * @param sessionIds The session IDs
     * 
     * @throws SessionNotFoundException If at least one session entity does not exist
     * @throws SessionReleaseException If a session cannot be released
     */
    void releaseEndedSessions(List<String> sessionIds) throws SessionNotFoundException, SessionReleaseException;

    /**
     * Releases all ended sessions (see {@link #releaseEndedSessions(List)}).
     */
    void releaseAllEndedSessions();

    /**
     * Retrieves a session.
     * 
     * @param sessionId The session ID
     * 
     * @return Session representation
     * @throws SessionNotFoundException if the session is not found
     */
    Session getSession(String sessionId) throws SessionNotFoundException;

    /**
     * Check if a session is existing on the session service
     * 
     * @param sessionId The session ID
     * 
     * @return <code>true</code> if the session is existing
     */
    boolean sessionExists(String sessionId);

    /**
     * Reads all sessions managed by the session service.
     * 
     * @return The list of all the sessions currently managed by the session service
     */
    List<Session> getAllSessions();

    /**
     * Lists current user sessions
     * 
     * @return the current user sessions
     */
    List<Session> getCurrentUserSessions();

    /**
     * Lists sessions for specified user
     * 
     * @param userId the user id
     * 
     * @return the user sessions
     */
    List<Session> getSessionsByUser(String userId);
    
    /**
     * Retrieves the session log file.
     * 
     * @param sessionId The session ID
     * 
     * @return The session log file
     * @throws SessionNotFoundException if the session is not found
     * @throws WorkspaceItemNotFoundException if the log file does not exist
     */
    WorkspaceFile getLogFile(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException;

    /**
     * Retrieves the session results file.
     * 
     * @param sessionId The session ID
     * 
     * @return The session result file
     * @throws SessionNotFoundException if the session is not found
     * @throws WorkspaceItemNotFoundException if the result file does not exist
     */
    WorkspaceFile getResultsFile(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException;

    /**
     * Clears the session log file.
     * 
     * @param sessionId the session id
     * @return cleared log file
     * 
     * @throws SessionNotFoundException If the session is not found
     * @throws WorkspaceItemNotFoundException if the log file does not exist
     * @throws IOException would be an IO issue occurs
     */
    WorkspaceFile clearLogFile(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;

    /**
     * Clears the session results file.
     * 
     * @param sessionId the session id
     * 
     * @return cleared results file
     * 
     * @throws SessionNotFoundException If the session is not found
     * @throws WorkspaceItemNotFoundException if the result file does not exist
     * @throws IOException would be an IO issue occurs
     */
    WorkspaceFile clearResultsFile(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException;
}
