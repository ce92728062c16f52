package com.ralnoro.lsaf.content.utilization;

import com.ralnoro.lsaf.execution.session.Session;

/**
 * Information about a transient workspace resource utilization.
 */
public class ResourceUtilizationTransientWorkspaceInfo extends ResourceUtilizationWorkspaceInfo {

	private static final long serialVersionUID = -6830603898100057251L;

	/**
	 * These session fields take no part in equals or hashCode, which defer entirely to the base
	 * class.
	 */
	private Session.SessionState sessionState;
	private int sessionClientId;
	private String sessionSubmissionName;

	/**
	 * Constructor.
	 *
	 * @param owner The user that owns the resource.
	 * @param size The total size of the space found for the given user
	 * @param sessionState The status of the session
	 * @param sessionClientId The unique identifier (id) generated when
	 *            creating the session, to be sent to clients to retrieve data
	 * @param sessionSubmissionName The name of the last submitted SAS
	 *            submission
	 */
	public ResourceUtilizationTransientWorkspaceInfo(String owner, long size, Session.SessionState sessionState, int sessionClientId, String sessionSubmissionName) {
		// Owner and size are held by the base class, so its equality rules decide comparisons.
		super(owner, size);
		this.sessionState = sessionState;
		this.sessionClientId = sessionClientId;
		this.sessionSubmissionName = sessionSubmissionName;
	}

	/**
	 * @return The status of the SAS session
	 */
	public Session.SessionState getSessionState() {
		return sessionState;
	}

	/**
	 * @return The id (identifier), i.e. clientId (client identifier given when the session was created) of the session
	 */
	public int getSessionClientId() {
		return sessionClientId;
	}

	/**
	 * @return The name of the last SAS submission or null if none
	 */
	public String getSessionSubmissionName() {
		// Null when the session has had no submission yet.
		return sessionSubmissionName;
	}

	/**
	 * Returns a hash code value for the object.
	 */
	@Override
	public int hashCode() {
		// Kept consistent with equals: both defer to the base class.
		return super.hashCode();
	}

	/**
	 * The equality operation is executed on base class.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * Returns the session state, client id and submission name.
	 */
	@Override
	public String toString() {
		// Prints only the session fields, not the owner or size held by the base class.
		return "ResourceUtilizationTransientWorkspaceInfo [sessionState=" + getSessionState() + ", sessionClientId=" + getSessionClientId() + ", sessionSubmissionName=" + getSessionSubmissionName() + "]";
	}

}
