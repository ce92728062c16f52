package com.ralnoro.hls.sassession.impl;

import com.ralnoro.hls.sassession.SasSession;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps sessions from the SVCS client object models to the com.ralnoro.hls object models.
 */
public final class SasSessionHelper {

	private SasSessionHelper() {
	}

	/**
	 * Converts a client session into an API session; null gives null.
	 */
	public static SasSession toAPISession(final Session s) {
		if (s == null) {
			return null;
		}
		return new SasSession(s.getIdentifier(), s.getDateStarted(), s.getDateEnded(), toAPISessionType(s.getType()),
				toAPISessionState(s.getState()), s.getUserId(), s.getSubmissionName(), s.getClientId());
	}

	/**
	 * Converts client sessions into API sessions, in the same order; null gives an empty list.
	 */
	public static List<SasSession> toAPISessions(final List<Session> sessions) {
		final List<SasSession> rval = new ArrayList<SasSession>();
		if (sessions != null) {
			for (final Session s : sessions) {
				rval.add(toAPISession(s));
			}
		}
		return rval;
	}

	/**
	 * BATCH is a workspace job, BATCH_TEST a test run of one, BATCH_PUBLISHED a published job, BATCH_SYSTEM a system
	 * session and INTERACTIVE the session of the editor.
	 */
	private static SasSession.SessionType toAPISessionType(final Session.SessionType type) {
		if (type == null) {
			return SasSession.SessionType.UNKNOWN;
		}
		switch (type) {
			case BATCH:
			case BATCH_TEST:
				return SasSession.SessionType.WORKSPACE_JOB;
			case BATCH_PUBLISHED:
				return SasSession.SessionType.PUBLISHED_JOB;
			case BATCH_SYSTEM:
				return SasSession.SessionType.SYSTEM;
			case INTERACTIVE:
				return SasSession.SessionType.SAS_SESSION_EDITOR;
			default:
				return SasSession.SessionType.UNKNOWN;
		}
	}

	private static SasSession.SessionState toAPISessionState(final Session.SessionState state) {
		if (state == null) {
			return SasSession.SessionState.UNKNOWN;
		}
		switch (state) {
			case IDLE:
				return SasSession.SessionState.IDLE;
			case ACTIVE:
				return SasSession.SessionState.ACTIVE;
			case ENDED:
				return SasSession.SessionState.ENDED;
			case ENDING:
				return SasSession.SessionState.ENDING;
			case BROKEN:
				return SasSession.SessionState.BROKEN;
			default:
				return SasSession.SessionState.UNKNOWN;
		}
	}
}
