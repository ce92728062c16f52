package com.ralnoro.lsaf.svcs.execution.session.client;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionCreateException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionReleaseException;

import java.io.IOException;
import java.util.List;

/**
 * This interface provides methods to manage SAS sessions (creating, releasing,
 * ...) and their properties (state, type, server, ...)
 *
 */
public interface SessionService
{

	/**
	 * This method starts a SAS session and returns its descriptor 
	 * 
	 * @param name The name of the started session
	 * @param type The type of the started session 
	 * @return The descriptor of the started session 
	 * @throws SessionCreateException The exception raised when a system error occurs while starting a session 
	 */
	public Session startSession(String name, Session.SessionType type) throws SessionCreateException, ConnectionException,
			com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceExistsException;

	/**
	 * This method ends a SAS session 
	 * 
	 * @param sessionId The identifier of the session
	 * @return The descriptor of the ended session
	 * @throws SessionNotFoundException The exception raised when the session cannot be found 
	 */	
	public Session endSession(String sessionId) throws SessionNotFoundException, IOException, ObjectNotFoundException;

	/**
	 * Ends the given session; an unknown session gives null.
	 */
	public Session endSession(Session session) throws IOException, ObjectNotFoundException;
	
	/**
	 * This method ends a list of SAS sessions
	 * 
	 * @param sessionIds The identifiers of the sessions
	 * @return The descriptors of the ended sessions
	 * @throws SessionNotFoundException The exception raised when one or several sessions cannot be found 
	 */	
	public List<Session> endSessions(List<String> sessionIds) throws SessionNotFoundException, IOException, ObjectNotFoundException;
	
	/**
	 * This method releases a SAS session and removes it 
	 *  
	 * @param sessionId The identifier of the session
	 * @throws SessionNotFoundException Raised when the session cannot be found 
	 * @throws SessionReleaseException Raised when a system error occurs while releasing the session
	 */
	public void releaseSession(String sessionId) throws SessionNotFoundException, SessionReleaseException;

	/**
	 * This method release an ended session and removes it 
	 * 
	 * @param sessionId sessionId The identifier of the session
	 * @throws SessionNotFoundException Raised when the session cannot be found
	 * @throws SessionReleaseException Raised when a system error occurs while releasing the session 
	 */
	public void releaseEndedSession(String sessionId) throws SessionNotFoundException, SessionReleaseException, SessionException, ObjectNotFoundException;

	/**
	 * Releases the given ended session; an unknown session is ignored.
	 */
	public void releaseEndedSession(Session session) throws SessionException, ObjectNotFoundException;

	/**
	 * This method releases a list of ended sessions and removes them
	 * 
	 * @param sessionId The identifiers of the sessions
	 * @throws SessionNotFoundException Raised when a session cannot be found
	 * @throws SessionReleaseException Raised when a system error occurs while releasing a session
	 */
	public void releaseEndedSessions(List<String> sessionId) throws SessionNotFoundException, SessionReleaseException, SessionException, ObjectNotFoundException;

	/**
	 * This method release all the ended sessions of the current user
	 * 
	 */
	public void releaseAllEndedSessions() throws SessionException, ObjectNotFoundException;
	

	/**
	 * This method returns the descriptor of a given SAS session 
	 * 
	 * @param sessionId The identifier of the session	 
	 * @return The session descriptor, or null when the session cannot be found
	 */
	public Session getSession(String sessionId);
	
	/**
	 * This method checks whether the specified session exists
	 * @param sessionId The identifier of the session
	 * @return true - session exists; false - session does not exist
	 */
	public boolean sessionExists(String sessionId);
	
	/**
	 * This method returns a list of all existing sessions
	 * 
	 * @return The session list
	 */
	public List<Session> getAllSessions() throws IOException, ObjectNotFoundException;
	
	/**
	 * This method returns a list of  active sessions for the current user
	 * 
	 * @return The session list
	 */
	public List<Session> getCurrentUserSessions() throws IOException, ObjectNotFoundException;

	/**
	 * This method returns a list of  active sessions for the given user name
	 * 
	 * @param userId The user identifier
	 * @return The session list
	 */	
	public List<Session> getSessionsByUser(String userId) throws IOException, ObjectNotFoundException;

	/**
	 * This method returns the SAS session log file  
	 * 
	 * @param sessionId The identifier of the session
	 * @return The SAS session log file
	 * @throws SessionNotFoundException The exception raised when the session cannot be found
	 * @throws WorkspaceItemNotFoundException Raised when the log file cannot be found for the target SAS session
	 */	
	public WorkspaceFile getLog(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, ObjectNotFoundException;

	/**
	 * Returns the log file of the given session.
	 */
	public WorkspaceFile getLog(Session session) throws WorkspaceItemNotFoundException, IOException, ObjectNotFoundException;

	/**
	 * This method returns the SAS session listing file 
	 * 
	 * @param sessionId The identifier of the session
	 * @return The SAS session listing file
	 * @throws SessionNotFoundException The exception raised when the session cannot be found
	 * @throws WorkspaceItemNotFoundException Raised when the listing file cannot be found for the target SAS session
	 */	
	public WorkspaceFile getListing(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, ObjectNotFoundException;

	/**
	 * Returns the listing file of the given session.
	 */
	public WorkspaceFile getListing(Session session) throws WorkspaceItemNotFoundException, IOException, ObjectNotFoundException;

	/**
	 * This method deletes the SAS session log file 
	 * 
	 * @param sessionId The identifier of the session
	 * @return the SAS session log file
	 * @throws SessionNotFoundException The exception raised when the specified session cannot be found
	 * @throws WorkspaceItemNotFoundException The exception raised when the log file cannot be found for the target SAS session
	 */
	public WorkspaceFile clearLog(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, ObjectNotFoundException;

	/**
	 * This method deletes the SAS session listing file 
	 * 
	 * @param sessionId The identifier of the session
	 * @return The SAS session listing file
	 * @throws SessionNotFoundException The exception raised when the specified session cannot be found
	 * @throws WorkspaceItemNotFoundException The exception raised when the listing file cannot be found for the target SAS session
	 */
	public WorkspaceFile clearListing(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, ObjectNotFoundException;

	/**
	 * This method sets the current job submission name and returns the updated Session object
	 * 
	 * @param sessionId session id
	 * @param submissionName submission name
	 * @return state of session after its current submission was updated  
	 * @throws SessionNotFoundException The exception raised when the specified session cannot be found
	 */
	public Session updateCurrentSubmissionName(String sessionId, String submissionName) throws SessionNotFoundException;

	/**
	 * This method terminates (kill process) a session in ENDING state
	 * 
	 * @param sessionId session id
	 * @param terminate if false, just update state without performing the actual termination action
	 * @throws SessionNotFoundException The exception raised when the specified session cannot be found
	 */
	public void terminateSessionInEndingState(String sessionId, boolean terminate) throws SessionNotFoundException, IOException, ObjectNotFoundException;

	/**
	 * Returns the log file of the session.
	 */
	public WorkspaceFile getLogFile(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, ObjectNotFoundException;

	/**
	 * Returns the results (listing) file of the session.
	 */
	public WorkspaceFile getResultsFile(String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, ObjectNotFoundException;

	/**
	 * Empties the log of the given session.
	 */
	public WorkspaceFile clearSessionLog(Session session) throws ObjectNotFoundException, IOException, WorkspaceItemNotFoundException;

	/**
	 * Empties the listing of the given session.
	 */
	public WorkspaceFile clearSessionListing(Session session) throws ObjectNotFoundException, IOException, WorkspaceItemNotFoundException;

	/**
	 * Records the name of the submission the session is running.
	 */
	public Session updateSubmissionNameOfSession(String sessionId, String submissionName) throws SessionNotFoundException;
}
