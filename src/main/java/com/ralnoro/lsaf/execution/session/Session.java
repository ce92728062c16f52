package com.ralnoro.lsaf.execution.session;

import com.ralnoro.lsaf.core.AbstractIdentifiable;

import java.util.Date;

/**
 * Defines a concept of a user activity session (web session, workspace job, test job, etc.) within the platform.
 *
 */
public class Session extends AbstractIdentifiable {

	/**
	 * Immutable after construction: there are no setters. typeId and id are handed to
	 * AbstractIdentifiable.
	 */
	private static final long serialVersionUID = 2004146947301837537L;

	/**
	 * Enumeration of the various session types.
	 *
	 */
	public enum SessionType {
		INTERACTIVE,
		TEST_JOB,
		WORKSPACE_JOB,
		PUBLISHED_JOB,
		SYSTEM,
		UNKNOWN
	}

	/**
	 * Enumeration of the various session states.
	 *
	 */
	public enum SessionState {
		IDLE, ACTIVE, ENDED, ENDING, BROKEN
	}

	/**
	 * Enumeration of the engines a session can be started with.
	 *
	 */
	public enum SessionEngine {
		SAS, R, COMPOSITE
	}

	/**
	 * type and state stay null if the constructor is given null. Nothing here substitutes UNKNOWN.
	 */
	private SessionType type = null;
	private SessionState state = null;
	/**
	 * The nine-argument constructor keeps this SAS default, and it leaves logErrors and
	 * logWarnings at 0.
	 */
	private SessionEngine engine = SessionEngine.SAS;
	private String userId;
	private String submissionLabel;
	private Date started;
	private Date ended;
	private int clientId = 0;
	private long logErrors;
	private long logWarnings;

	/**
	 * Creates an instance of the Session object.
	 *
	 * @param typeId type id
	 * @param id id
	 * @param started date started
	 * @param ended date ended
	 * @param type session type
	 * @param state session state
	 * @param userId user id
	 * @param submissionLabel submission label
	 * @param clientId client id
	 *
	 */
	public Session(String typeId, String id, Date started, Date ended, SessionType type, SessionState state,
			String userId, String submissionLabel, int clientId) {
		super(typeId, id);
		this.started = started;
		this.ended = ended;
		this.type = type;
		this.state = state;
		this.userId = userId;
		this.submissionLabel = submissionLabel;
		this.clientId = clientId;
	}
	/**
	 * Creates an instance of the Session object.
	 *
	 * @param typeId type id
	 * @param id id
	 * @param started date started
	 * @param ended date ended
	 * @param type session type
	 * @param state session state
	 * @param userId user id
	 * @param submissionLabel submission label
	 * @param clientId client id
	 * @param engine session engine
	 * @param logErrors number of log errors
	 * @param logWarnings number of log warnings
	 *
	 */
	public Session(String typeId, String id, Date started, Date ended, SessionType type, SessionState state,
			String userId, String submissionLabel, int clientId, SessionEngine engine, long logErrors, long logWarnings) {
		super(typeId, id);
		this.started = started;
		this.ended = ended;
		this.type = type;
		this.state = state;
		this.userId = userId;
		this.submissionLabel = submissionLabel;
		this.clientId = clientId;
		// The value is stored as given, so a null argument replaces the SAS default with null.
		this.engine = engine;
		this.logErrors = logErrors;
		this.logWarnings = logWarnings;
	}

	// Getters

	/**
	 * Date Session was started on server.
	 */
	public Date getDateStarted() {
		// Returns the stored Date itself, not a copy, so changes made through it show in this
		// session.
		return this.started;
	}

	/**
	 * Date Session was closed on server.
	 */
	public Date getDateEnded() {
		return this.ended;
	}

	/**
	 * User ID.
	 */
	public String getUserId() {
		return this.userId;
	}

	/**
	 * Submission label.
	 */
	public String getSubmissionLabel() {
		return this.submissionLabel;
	}

	/**
	 * Engine for the session
	 */
	public SessionEngine getEngine() {
		return this.engine;
	}

	/**
	 * Log Error messages
	 */
	public long getLogErrors() {
		return this.logErrors;
	}

	/**
	 * Log Warning messages
	 */
	public long getLogWarnings() {
		return this.logWarnings;
	}

	/**
	 * Type of Session.
	 */
	public SessionType getType() {
		return this.type;
	}

	/**
	 * State of Session.
	 *
	 */
	public SessionState getState() {
		return this.state;
	}

	/**
	 * Returns the client ID.
	 */
	public int getClientId() {
		return this.clientId;
	}

	@Override
	public String toString() {
		// typeId and id are not printed.
		return "Session [engine=" + engine + ", type=" + type +
				", state=" + state + ", userId=" + userId + ", submissionLabel=" + submissionLabel +
				", started=" + started + ", ended=" + ended +
				", clientId=" + clientId + ", logErrors=" + logErrors +
				", logWarnings=" + logWarnings + "]";
	}
}
