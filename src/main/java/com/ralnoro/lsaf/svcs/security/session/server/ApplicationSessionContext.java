package com.ralnoro.lsaf.svcs.security.session.server;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Associates a session and the current request with the executing thread.
 * 
 */
public class ApplicationSessionContext {
	private ApplicationSession session;
	private ApplicationRequest request;

	/**
	 * Both fields may stay null. The holder hands out such an empty instance from getContext().
	 */
	public ApplicationSessionContext() {
	}

	public ApplicationSessionContext(ApplicationSession session, ApplicationRequest request) {
		this();
		this.session = session;
		this.request = request;
	}

	/**
	 * @return the applicationSession
	 */
	public ApplicationSession getSession() {
		return session;
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession(ApplicationSession session) {
		this.session = session;
	}

	/**
	 * @return the currentRequest
	 */
	public ApplicationRequest getCurrentRequest() {
		return request;
	}

	/**
	 * @param request
	 *            the currentRequest to set
	 */
	public void setCurrentRequest(ApplicationRequest request) {
		this.request = request;
	}

	@Override
	public String toString() {
		// SHORT_PREFIX_STYLE prints the simple class name and the fields. appendSuper adds
		// Object.toString, so separate instances can be told apart in debug logs.
		ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		sb.appendSuper(super.toString());
		sb.append("session", session);
		sb.append("request", request);
		return sb.toString();
	}
}
