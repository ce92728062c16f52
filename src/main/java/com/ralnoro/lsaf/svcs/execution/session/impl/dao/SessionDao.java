package com.ralnoro.lsaf.svcs.execution.session.impl.dao;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;

import java.util.Date;
import java.util.List;

/**
 * Data Access Object for Session Model object.
 */
public interface SessionDao {

	/**
	 * Creates a session in database and must return the persisted object (may
	 * eventually update some attributes).
	 * 
	 * @param session
	 *            the object to be created.
	 * @return the created object.
	 */
	public Session create(Session session);

	/**
	 * Deletes a session by identifier.
	 * 
	 * @param identifier
	 *            the session identifier.
	 * @throws SessionNotFoundException
	 *             if the session does not exist.
	 */
	public void delete(String identifier) throws SessionNotFoundException;

	/**
	 * Finds a session by identifier.
	 * 
	 * @param identifier
	 *            the session identifier.
	 * @return the found object.
	 * @throws SessionNotFoundException
	 *             if the session does not exist.
	 */
	public Session findByIdentifier(String identifier)
			throws SessionNotFoundException;

	/**
	 * Finds all sessions associated to a given user.
	 * 
	 * @param userId
	 *            the user identifier.
	 * @return a collection of sessions associated to the given user id (but can
	 *         be empty).
	 */
	public List<Session> findByUser(String userId);

	/**
	 * Finds the sessions that run on a given cluster.
	 * 
	 * @param clusterId
	 *            the cluster identifier on which the session is supposed to run
	 * @return a collection of matching sessions with the supplied clusterId (but can
	 *         be empty).
	 */
	public List<Session> findByClusterId(String clusterId);

	/**
	 * Finds all sessions in either of two given states.
	 * 
	 * @param state1
	 *            the first session state to search for. Cannot be null.
	 * @param state2
	 *            the second session state to search for. Cannot be null.
	 * @return a collection of matching sessions (but can be empty).
	 */
	public List<Session> findByStates(SessionState state1, SessionState state2);

	/**
	 * Updates a session status.
	 * 
	 * @param identifier
	 *            the session identifier.
	 * @param state
	 *            the new state.
	 * @throws SessionNotFoundException
	 *             if the session does not exist.
	 * @return updated session
	 */
	public Session updateState(String identifier, SessionState state) throws SessionNotFoundException;

	/**
	 * Updates a session status.
	 * 
	 * @param identifier
	 *            the session identifier.
	 * @param state
	 *            the new state.
	 * @param dateEnded
	 *            the new end date.
	 * @throws SessionNotFoundException
	 *             if the session does not exist.
	 * @return updated session
	 */
	public Session updateStateAndEndDate(String identifier, SessionState state,
			Date dateEnded) throws SessionNotFoundException;

	/**
	 * Updates a session submission name.
	 * 
	 * @param identifier
	 *            the session identifier.
	 * @param submissionName
	 *            the new submission name.
	 * @throws SessionNotFoundException
	 *             if the session does not exist.
	 * @return updated session
	 */
	public Session updateSubmissionName(String identifier, String submissionName)
			throws SessionNotFoundException;

	/**
	 * Finds all sessions.
	 * 
	 * @return all sessions.
	 */
	public List<Session> findAll();

}
