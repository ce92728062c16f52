package com.ralnoro.lsaf.svcs.security.session.server;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * The application's view of an authenticated HTTP session: its identifier (the HTTP session ID), the user,
 * when it was created and whether the user logged out of it. It is kept as an HTTP session attribute, so it
 * is serializable.
 */
public class ApplicationSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String userId;
	private Date creationDate;
	private boolean loggedOut;

	/**
	 * Creates a session with the given identifier.
	 *
	 * @param identifier the identifier of the session
	 */
	public ApplicationSession(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return the identifier of the session, the same as {@link #getIdentifier()}
	 */
	public String getId() {
		return identifier;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @return true if the session ended because the user logged out, not because it timed out
	 */
	public boolean isLoggedOut() {
		return loggedOut;
	}

	public void setLoggedOut(boolean loggedOut) {
		this.loggedOut = loggedOut;
	}

	@Override
	public String toString() {
		ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		sb.append("identifier", identifier);
		sb.append("userId", userId);
		sb.append("creationDate", creationDate);
		sb.append("loggedOut", loggedOut);
		return sb.toString();
	}
}
