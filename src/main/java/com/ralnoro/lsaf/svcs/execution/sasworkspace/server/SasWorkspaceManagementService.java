package com.ralnoro.lsaf.svcs.execution.sasworkspace.server;

import com.ralnoro.lsaf.svcs.execution.server.SASSession;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;

/**
 * This interface describes the management logic for SAS Workspaces.
 * Provides common interface for managing user sessions between local and remote service calls.
 * 
 */
public interface SasWorkspaceManagementService {

	/**
	 * This method checks the Session for a valid SAS Session and returns the SAS workspace
	 * 
	 * @param session
	 *            is the SAS Session that uniquely identifies the user session that needs to be verified
	 * @return SAS workspace for that user SAS session
	 * @throws InvalidSasSessionException
	 *             is thrown when no valid SAS Session exists for the given session
	 */
	public SASSession getSASSession(Session session) throws InvalidSasSessionException;

	/**
	 * This method finds the SAS workspace path for a given session of a current user
	 * 
	 * @param session
	 *            is the SAS Session that uniquely identifies the user session
	 * @return the SAS workspace path
	 */
	public String getUserWorkspacePath(Session session);

	/**
	 * This method finds the SAS workspace path given an identifier
	 * 
	 * @param id
	 *            identifies the object from which the SAS workspace will be computed
	 * @return the SAS workspace path
	 */
	public String getWorkspacePathById(String id);

	/**
	 * This method starts a new SAS Session given a Cluster ID and SessionType
	 * 
	 * @param clusterId
	 *            uniquely identifies the SAS Server cluster
	 * @param sessionType
	 *            indicates the type of the SAS Session
	 * @return The SAS Session Object
	 * @throws SessionException
	 *             is thrown when a SAS Session cannot be started
	 */
	public Session startSession(String clusterId, Session.SessionType sessionType) throws SessionException;

	/**
	 * This method gets a SAS Session given the SAS Session ID
	 * 
	 * @param identifier
	 *            ID that uniquely identifies the SAS Session
	 * @return The SAS Session Object
	 */
	public Session getSession(String identifier);

	/**
	 * This method ends a SAS Session given the SAS Session details
	 * 
	 * @param session
	 *            is the SAS Session that uniquely identifies the user session that needs to be terminated
	 * @return The SAS Session Object
	 * @throws SessionException
	 *             is thrown when the session cannot be ended
	 */
	public Session endSession(Session session) throws SessionException;

	/**
	 * This method releases an ended SAS Session.
	 * 
	 * @param session
	 *            is the SAS Session that uniquely identifies the user session that needs to be removed
	 * @throws SessionException
	 *             is thrown when the session cannot be released
	 */
	public void releaseEndedSession(Session session) throws SessionException;
}
