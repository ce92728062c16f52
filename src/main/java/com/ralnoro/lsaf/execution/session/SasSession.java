package com.ralnoro.lsaf.execution.session;

import com.ralnoro.lsaf.core.AbstractIdentifiable;

import java.util.Date;

/**
 * This class represents a SAS session.
 */
public class SasSession extends AbstractIdentifiable {
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 2004146947301837537L;
	
	/**
	 * All fields are set only in the constructor and there are no setters; the Date getters hand
	 * out these same Date objects.
	 */
	private Date started; // The dateStarted for SAS session
	private Date ended; // The dateEnded for SAS session
	private SessionType type = null; // the SessionType for SAS session
	private SessionState state = null; // the SessionState for SAS session
	private String userId; // The id of user who starts SAS session
	private String submissionLabel; // The submissionLabel of SAS session
	/**
	 * The default of 0 is always overwritten by the constructor.
	 */
	private int clientId = 0; // The clientId from creating SAS session

	/**
	 * Type of session.
	 */
	public enum SessionType {
		/**
		 * Interactive session type.
		 */
		INTERACTIVE,
		/**
		 * A (unit) test job.
		 */
		TEST_JOB,
		/**
		 * Workspace job session type.
		 */
		WORKSPACE_JOB,
		/**
		 * Published job session type.
		 */
		PUBLISHED_JOB,
		/**
		 * System session type.
		 */
		SYSTEM,
		/**
		 * Unknown session type.
		 */
		UNKNOWN
	}

	/**
	 * Session state
	 */
	public enum SessionState {
		/**
		 * Unoccupied session.
		 */
		IDLE,
		/**
		 * The session has a submission assigned to it.
		 */
		ACTIVE,
		/**
		 * The session ended properly.
		 */
		ENDED,
		/**
		 * The session is currently ending.
		 */
		ENDING,
		/**
		 * The session is broken.
		 */
		BROKEN

	}

	/**
	 * @param typeId
	 * @param id SAS session id
	 * @param started
	 * @param ended
	 * @param type
	 * @param state
	 * @param userId
	 * @param submissionLabel
	 * @param clientId
	 */
	public SasSession(final String typeId, final String id, Date started, Date ended, SessionType type, SessionState state,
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
	 * @return the dateStarted of SAS session.
	 */
	public Date getDateStarted() {
		return started;
	}

	/**
	 * @return the dateEnded of SAS session.
	 */
	public Date getDateEnded() {
		return ended;
	}

	/**
	 * @return the id of user who started SAS session.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return the submission label of SAS session.
	 */
	public String getSubmissionLabel() {
		return submissionLabel;
	}

	/**
	 * @return the SessionType of SAS session.
	 */
	public SessionType getType() {
		return type;
	}

	/**
	 * @return the SessionState of SAS session.
	 */
	public SessionState getState() {
		return state;
	}

	/**
	 * @return the clientId of SAS session.
	 */
	public int getClientId() {
		return clientId;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Adds the id on top of the superclass hash; a null id adds 0. With a superclass hash of 7
		// and an id hash of 5, the result is 31 * 7 + 5 = 222.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass check must pass before the ids are compared; type, state, dates, user,
		// label and client id never affect equality.
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof SasSession))
			return false;
		SasSession other = (SasSession) obj;
		// Two sessions with null ids are treated as equal here.
		if (getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!getId().equals(other.getId()))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SasSession [getId()=" + getId() + ", started=" + started + ", ended=" + ended + ", type=" + type
				+ ", state=" + state + ", userId=" + userId + ", submissionLabel=" + submissionLabel + ", clientId="
				+ clientId + "]";
	}
}
