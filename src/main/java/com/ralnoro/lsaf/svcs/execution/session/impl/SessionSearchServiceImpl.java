/*
 * Finds the sessions a caller may see. The caller's user id and the manage-all-sessions privilege
 * decide which sessions are loaded from the DAO. Those candidates are then filtered in memory
 * against the query's engine, type, state, submission name and date ranges, and cut off at a
 * limit. search drives this flow, and matches and inRange do the filtering. The DAO and the access
 * decision manager must both be set before search is called.
 */
package com.ralnoro.lsaf.svcs.execution.session.impl;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionPrivileges;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionSearchException;
import com.ralnoro.lsaf.svcs.execution.session.client.query.SessionQuery;
import com.ralnoro.lsaf.svcs.execution.session.client.query.SessionSearchResults;
import com.ralnoro.lsaf.svcs.execution.session.client.query.SessionSearchService;
import com.ralnoro.lsaf.svcs.execution.session.impl.dao.SessionDao;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the {@link SessionSearchService} interface. A user sees his own sessions;
 * other users' sessions only with the manage all sessions privilege (as SASSessionServiceImpl).
 */
public class SessionSearchServiceImpl implements SessionSearchService {

	private SessionDao sessionDao;
	private AccessDecisionManager accessDecisionManager;
	/**
	 * This is a server-side cap on the result count: a query's own limit can lower it but never
	 * raise it.
	 */
	private int searchLimit = 5000;

	@Required
	public void setSessionDao(SessionDao sessionDao) {
		this.sessionDao = sessionDao;
	}

	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	public void setSearchLimit(int searchLimit) {
		this.searchLimit = searchLimit;
	}

	public int getSearchLimit() {
		return searchLimit;
	}

	@Transactional(readOnly = true)
	public SessionSearchResults search(SessionQuery query) throws SessionSearchException {
		if (query == null) {
			throw new SessionSearchException("A session query is required.");
		}
		final String currentUserId = ClientSecurityContext.getCurrentUserId();
		// The privilege is read once per search and used for both the user-specific and the
		// all-users branch below.
		final boolean manageAll = accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS);
		List<Session> candidates;
		// When the query names a user, a caller without the privilege gets only their own
		// sessions; for any other user they get an empty result rather than an exception.
		if (query.getUserId() != null) {
			candidates = (manageAll || query.getUserId().equals(currentUserId))
					? sessionDao.findByUser(query.getUserId()) : new ArrayList<Session>(0);
		} else {
			// With no user in the query, privileged callers get every session and everyone else
			// gets only their own.
			candidates = manageAll ? sessionDao.findAll() : sessionDao.findByUser(currentUserId);
		}

		// Example: a query limit of 100 with searchLimit 5000 gives 100, while a query limit of 0,
		// -3 or 8000 gives 5000.
		int limit = query.getLimit() > 0 ? Math.min(query.getLimit(), searchLimit) : searchLimit;
		List<Session> found = new ArrayList<Session>();
		boolean limitReached = false;
		for (Session session : candidates) {
			if (!matches(session, query)) {
				continue;
			}
			// The check runs before the add, so limitReached is true only when one more matching
			// session exists beyond the limit, not when exactly limit sessions match.
			if (found.size() >= limit) {
				limitReached = true;
				break;
			}
			found.add(session);
		}
		return new SessionSearchResults(found, limitReached);
	}

	private static boolean matches(Session session, SessionQuery query) {
		// A null criterion disables that filter; enum values are compared by identity.
		if (query.getEngine() != null && query.getEngine() != session.getEngine()) {
			return false;
		}
		if (query.getType() != null && query.getType() != session.getType()) {
			return false;
		}
		if (query.getState() != null && query.getState() != session.getState()) {
			return false;
		}
		// The submission name matches as a case-insensitive substring, and a session with no name
		// fails whenever this criterion is set.
		if (query.getSubmissionName() != null && (session.getSubmissionName() == null
				|| !session.getSubmissionName().toLowerCase().contains(query.getSubmissionName().toLowerCase()))) {
			return false;
		}
		return inRange(session.getDateStarted(), query.getFromDateStarted(), query.getToDateStarted())
				&& inRange(session.getDateEnded(), query.getFromDateEnded(), query.getToDateEnded());
	}

	/**
	 * Both bounds are inclusive, and a null date fails only when at least one bound is set; for
	 * example, from = to = T matches a date equal to T.
	 */
	private static boolean inRange(Date date, Date from, Date to) {
		if (from == null && to == null) {
			return true;
		}
		if (date == null) {
			return false;
		}
		return (from == null || !date.before(from)) && (to == null || !date.after(to));
	}
}
