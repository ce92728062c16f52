package com.ralnoro.lsaf.macro.execution.session;

import com.ralnoro.lsaf.execution.session.Session;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Result returned in result table from sessions procedure.
 */
public class SasSessionsResult extends Result {

    /** List of sessions **/
	private List<Session> sessions = new ArrayList<>();

	/**
	 * Converts the session set into list.
	 *
	 * @param sess the sessions to set
	 */
	public void setSessions(final Set<Session> sess) {
		// Copying the set into a list gives the zero-based positions that the index getters use.
		// The order is whatever the set iterates in. A null set throws NullPointerException here.
		sessions = new ArrayList<>(sess);
	}

	/** @return the sessions */
	public List<Session> getSessions() {
		// This returns the live internal list, not a copy, so changes a caller makes to it show up
		// in every index getter.
		return sessions;
	}

	/** @return the size of the sessions list */
	public int getSize() {
		return sessions.size();
	}

	/**
	 * @param index the index of the session to return
	 * @return the session at requested index
	 */
	public Session getSession(final double index) {
		// SAS passes the index as a double. The int cast truncates toward zero, so 2.9 reads
		// element 2. An index at or past getSize() throws IndexOutOfBoundsException.
		return sessions.get((int) index);
	}

	/**
	 * @param index index of the session
	 * @return the session id
	 */
	public String getId(final double index) {
		return SasUtils.toSasString(getSession(index).getId());
	}

	/**
	 * @param index index of the session
	 * @return the session type in sas format
	 */
	public String getType(final double index) {
		return SasUtils.toSasString(getSession(index).getType());
	}

	/**
	 * @param index index of the session
	 * @return the session state name
	 */
	public String getState(final double index) {
		// This returns the enum constant name as it is, without passing it through toSasString
		// like the other text getters do.
		return getSession(index).getState().name();
	}

	/**
	 * @param index index of the session
	 * @return the date started as string
	 */
	public String getDateStarted(final double index) {
		return SasUtils.toSasString(getSession(index).getDateStarted());
	}

	/**
	 * @param index index of the session
	 * @return the date started as string in the sas format
	 */
	public String getDateStartedSasFormat(final double index) {
		return SasUtils.toSasDatetimeFormat(getSession(index).getDateStarted());
	}

	/**
	 * @param index index of the session
	 * @return the date ended as string
	 */
	public String getDateEnded(final double index) {
		return SasUtils.toSasString(getSession(index).getDateEnded());
	}

	/**
	 * @param index index of the session
	 * @return the date ended as string in the sas format
	 */
	public String getDateEndedSasFormat(final double index) {
		return SasUtils.toSasDatetimeFormat(getSession(index).getDateEnded());
	}

	/**
	 * @param index the index of the session
	 * @return the user id of the session
	 */
	public String getOwner(final double index) {
		// The user id is returned raw here, while getUserId passes the same value through
		// toSasString.
		return getSession(index).getUserId();
	}

	/**
	 * @param index index of the session
	 * @return the submission label
	 */
	public String getSubmissionLabel(final double index) {
		return getSession(index).getSubmissionLabel();
	}

	/**
	 * @param index index of the session
	 * @return the client id
	 */
	public int getClientId(final double index) {
		return getSession(index).getClientId();
	}

	/**
	 * @param index index of the session
	 * @return the engine
	 */
	public String getEngine(final double index) {
		return SasUtils.toSasString(getSession(index).getEngine());
	}

	/**
	 * @param index index of the session
	 * @return the user id
	 */
	public String getUserId(final double index) {
		return SasUtils.toSasString(getSession(index).getUserId());
	}

	/**
	 * @param index index of the session
	 * @return the log errors
	 */
	public Long getLogErrors(final double index) {
		return getSession(index).getLogErrors();
	}

	/**
	 * @param index index of the session
	 * @return the log warnings
	 */
	public Long getLogWarnings(final double index) {
		return getSession(index).getLogWarnings();
	}

}
