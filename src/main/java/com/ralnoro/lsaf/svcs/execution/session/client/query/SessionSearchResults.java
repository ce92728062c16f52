package com.ralnoro.lsaf.svcs.execution.session.client.query;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import java.io.Serializable;
import java.util.List;

/**
 * The sessions a session search found, and whether the search limit cut them off.
 */
public class SessionSearchResults implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Session> sessions;
	private boolean limitReached;

	public SessionSearchResults(List<Session> sessions, boolean limitReached) {
		this.sessions = sessions;
		this.limitReached = limitReached;
	}

	public List<Session> getSessions() {
		return sessions;
	}

	public boolean isLimitReached() {
		return limitReached;
	}
}
