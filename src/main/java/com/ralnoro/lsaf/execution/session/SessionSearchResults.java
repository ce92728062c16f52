/*
 * Pairs the sessions a search returned with a flag telling whether the limit was reached. The set
 * is stored as passed in, not copied, and equality is by identity only.
 */
package com.ralnoro.lsaf.execution.session;

import java.io.Serializable;
import java.util.Set;

/**
 * Represents a list of sessions from a query.
 *
 */
public class SessionSearchResults implements Serializable {

	private static final long serialVersionUID = 8047311187001372616L;

	private boolean limitReached;
	private Set<Session> sessions;

	public SessionSearchResults(Set<Session> sessions, boolean limitReached) {
		this.sessions = sessions;
		this.limitReached = limitReached;
	}

	public Set<Session> getSessions() {
		return this.sessions;
	}

	public boolean isLimitReached() {
		return this.limitReached;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * Reports only the number of sessions, not their contents.
	 */
	@Override
	public String toString() {
		return "SessionSearchResults [limitReached=" + limitReached + ", sessions=" + sessions.size() + "]";
	}
}
