package com.ralnoro.lsaf.svcs.security.authentication.client;

import java.io.Serializable;

/**
 * A trusted context: a token with which a user enters the application from a context it trusts.
 */
public class TrustedContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contextIdentifier;

	private String userId;

	private String token;

	public TrustedContext(final String contextIdentifier, final String userId) {
		this.contextIdentifier = contextIdentifier;
		this.userId = userId;
	}

	public String getContextIdentifier() {
		return contextIdentifier;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(final String token) {
		this.token = token;
	}
}
