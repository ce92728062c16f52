package com.ralnoro.hls.sassession;

import com.ralnoro.hls.common.AbstractIdentifiable;

import java.util.Date;

/**
 * Represents a single SAS session on the SAS server.
 * 
 */
public class SasSession extends AbstractIdentifiable
{

    private static final long serialVersionUID = 1L;
    public static final String OBJECT_TYPE = "SESSION";
    
    /**
     * Enum to indicate the type of session.
     * 
     */
    public static enum SessionType{
        /**
         * UNKNOWN is an explicit value, distinct from a null type, which the constructor documents
         * as an uninitialized session.
         */
        SAS_SESSION_EDITOR, WORKSPACE_JOB, PUBLISHED_JOB, SYSTEM, UNKNOWN
    };
    
    /**
     * Enum to indicate the state of a session.  
     * 
     */
    public static enum SessionState {
        /**
         * UNKNOWN is separate from null, which means the state has not been initialized yet.
         */
        IDLE, ACTIVE, ENDED, ENDING, BROKEN, UNKNOWN
    }

    // immutable fields
    private Date started;
    private Date ended;
    private SessionType type = null;
    private SessionState state = null;
    private String userId;
    private String submissionLabel;
    /**
     * Stays 0 when the identifier-only constructor is used.
     */
    private int clientId = 0;

    /**
     * Creates a new instance. * The identifier is a unique identifier associated with this instance.
     *
     * @param identifier The identifier.
     * @param started the date this session was started or <code>null</code> if session has not yet
     *            been initialized.
     * @param ended the date this session was ended of <code>null</code> if session is still active
     * @param type the session type or <code>null</code> if session has not been initialized yet.
     * @param state the session state or <code>null</code> if session has not been initialized
     *            yet.
     * @param userId the user identifier
     * @param submissionLabel the submission label
     * @param clientId the client identifier
     */
    public SasSession(final String identifier, Date started, Date ended, SessionType type,
    		SessionState state, String userId, String submissionLabel, int clientId)
    {
        // OBJECT_TYPE is passed to the superclass on every construction, so all instances share
        // the same type tag.
        super(OBJECT_TYPE, identifier);
        this.started = started;
        this.ended = ended;
        this.type = type;
        this.state = state;
        this.userId = userId;
        this.submissionLabel = submissionLabel;
        this.clientId = clientId;
    }
    
    /**
     * Creates a new instance. * The identifier is a unique identifier associated with this instance.
     *
     * @param identifier The identifier.
     */
    public SasSession(final String identifier)
    {
        // Leaves the dates, type, state, user and label null and clientId at 0, matching the "not
        // yet initialized" meaning of null in the full constructor.
        super(OBJECT_TYPE, identifier);
    }

	public Date getDateStarted() {
        return started;
    }

    public Date getDateEnded() {
        return ended;
    }

	public String getUserId() {
		return userId;
	}

	public String getSubmissionLabel() {
		return submissionLabel;
	}

	public SessionType getType() {
		return type;
	}

	public SessionState getState() {
		return state;
	}

	public int getClientId() {
		return clientId;
	}

	@Override
	public String toString() {
		return "SasSession [state=" + state + ", userId=" + userId + ", submissionLabel="
				+ submissionLabel + ", started=" + started + ", ended=" + ended + ", type="
				+ type + ", clientId=" + clientId + "]";
	}
}
