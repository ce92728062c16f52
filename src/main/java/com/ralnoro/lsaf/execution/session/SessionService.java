package com.ralnoro.lsaf.execution.session;

import java.util.Set;

/**
 * Service to manage user activity session (web session, workspace job, test job, etc.) within the platform.
 *
 */
public interface SessionService {

	/**
	 * Deletes the specified session.
	 *
	 * @param sessionId session identifier
	 * @throws SessionNotFoundException if named session doesn't exist
	 * @throws SessionException if unexpected error occurs
	 */
	void deleteSession(String sessionId) throws SessionNotFoundException, SessionException;

	/**
	 * Ends the specified session.
	 *
	 * @param sessionId    session identifier
	 * @throws SessionNotFoundException if named session don't exist
	 * @throws SessionException if unexpected error occurs
	 */
	Session endSession(String sessionId) throws SessionNotFoundException, SessionException;

	/**
	 * Deletes the specified sessions.
	 *
	 * @param sessionIds session identifiers
	 */
	void deleteSessions(Set<String> sessionIds);

	/**
	 * Gets all sessions for all users.
	 *
	 *
	 * @return The collection of sessions
	 */
	Set<Session> getAllSessions();

	/**
	 * Gets sessions that belong to the current logged in user.
	 *
	 *
	 * @return The collection of sessions
	 */
	Set<Session> getCurrentUserSessions();

	/**
	 * Gets information about a session that is identified by the session identifier.
	 *
	 * @param sessionId the session identifier
	 * @return the session
	 */
	Session getSession(String sessionId) throws SessionNotFoundException;

	/**
	 * Gets the contents of the session log file.
	 *
	 * @param sessionId the session identifier
	 * @return the value contents of the session log file.
	 * @throws SessionNotFoundException if a session with the specified id doesn't exist
	 * @throws SessionUnsupportedFeatureException if the feature is not supported
	 * @throws SessionException if a session error occurs
	 */
	String getLogFileContents(String sessionId) throws SessionNotFoundException, SessionException;

	/***
	 * Gets the contents of the session log file for the given engine.
	 *
	 * @param sessionId the session identifier
	 * @param engine
	 * @return the value contents of the session log file.
	 * @throws SessionNotFoundException if a session with the specified id doesn't exist
	 * @throws SessionUnsupportedFeatureException if the feature is not supported
	 * @throws SessionException if a session error occurs
	 */
	String getLogFileContentsForEngine(String sessionId, EngineType engine) throws SessionNotFoundException, SessionException;

	/***
	 * Gets the size in bytes for the specified Log.
	 *
	 * @param sessionId the session identifier
	 * @return the size in bytes of the log file.
	 * @throws SessionNotFoundException if a session with the specified id doesn't exist
	 * @throws SessionUnsupportedFeatureException if the feature is not supported
	 * @throws SessionException if a session error occurs
	 */
	long getLogFileSize(String sessionId) throws SessionNotFoundException, SessionException;

	/**
	 * Gets the size in bytes for the specified Log.
	 *
	 * @param sessionId the session identifier
	 * @param engine
	 * @return the size in bytes of the log file.
	 * @throws SessionNotFoundException if a session with the specified id doesn't exist
	 * @throws SessionUnsupportedFeatureException if the feature is not supported
	 * @throws SessionException if a session error occurs
	 */
	long getLogFileSizeForEngine(String sessionId, EngineType engine) throws SessionNotFoundException, SessionException;

	/**
	 * Gets the contents of the session results file.
	 *
	 * @param sessionId the session identifier
	 * @return the value contents of the session results file.
	 * @throws SessionNotFoundException if a session with the specified id doesn't exist
	 * @throws SessionUnsupportedFeatureException if the feature is not supported
	 * @throws SessionException if a session error occurs
	 */
	String getResultsFileContents(String sessionId) throws SessionNotFoundException, SessionException;

	/**
	 * Gets the contents of the session results file for the given engine.
	 *
	 * @param sessionId the session identifier
	 * @param engine
	 * @return the value contents of the session results file.
	 * @throws SessionNotFoundException if a session with the specified id doesn't exist
	 * @throws SessionUnsupportedFeatureException if the feature is not supported
	 * @throws SessionException if a session error occurs
	 */
	String getResultsFileContentsForEngine(String sessionId, EngineType engine) throws SessionNotFoundException, SessionException;

	/**
	 * Gets the size in bytes for the specified Results.
	 *
	 * @param sessionId the session identifier
	 * @return the size in bytes of the results file.
	 * @throws SessionNotFoundException if a session with the specified id doesn't exist
	 * @throws SessionUnsupportedFeatureException if the feature is not supported
	 * @throws SessionException if a session error occurs
	 */
	long getResultsFileSize(String sessionId) throws SessionNotFoundException, SessionException;

	/**
	 * Gets the size in bytes for the specified Results.
	 *
	 * @param sessionId the session identifier
	 * @param engine
	 * @return the size in bytes of the results file.
	 * @throws SessionNotFoundException if a session with the specified id doesn't exist
	 * @throws SessionUnsupportedFeatureException if the feature is not supported
	 * @throws SessionException if a session error occurs
	 */
	long getResultsFileSizeForEngine(String sessionId, EngineType engine) throws SessionNotFoundException, SessionException;

	/**
	 * Gets sessions that belong to the specified user.
	 *
	 * @param userId user
	 * @return the collection of sessions for the named user
	 */
	Set<Session> getSessionsByUser(String userId);

	/**
	 * Saves a log file from the server to the specified workspace folder and file.
	 *
	 *
	 * @param sessionId the session identifier
	 * @param logFolder the workspace folder
	 * @return the saved file path
	 */
	String saveLogFileToCurrentUserWorkspace(String sessionId, String logFolder) throws SessionNotFoundException, SessionException;

	/**
	 * Saves a log file from the server to the specified workspace folder and file for the requested engine.
	 *
	 *
	 * @param sessionId the session identifier
	 * @param engine
	 * @param logFolder the workspace folder
	 * @return the saved file path
	 */
	String saveLogFileForEngineToCurrentUserWorkspace(String sessionId, EngineType engine, String logFolder) throws SessionNotFoundException, SessionException;

	/**
	 * Saves a results file from the server to the specified workspace folder and file.
	 *
	 *
	 * @param sessionId the session identifier
	 * @param resultsFolder the workspace folder
	 * @return the saved file path
	 */
	String saveResultsFileToCurrentUserWorkspace(String sessionId, String resultsFolder) throws SessionNotFoundException, SessionException;

	/**
	 * Saves a results file from the server to the specified workspace folder and file for the requested engine.
	 *
	 *
	 * @param sessionId the session identifier
	 * @param engine
	 * @param resultsFolder the workspace folder
	 * @return the saved file path
	 */
	String saveResultsFileForEngineToCurrentUserWorkspace(String sessionId, EngineType engine, String resultsFolder) throws SessionNotFoundException, SessionException;

	/**
	 * Searches the session information.
	 *
	 * @param query session query
	 * @return list of sessions
	 */
	SessionSearchResults search(SessionQuery query) throws SessionSearchException;
}
