/*
 * Serializable holder for password dates and an expired flag, filled through the no-argument
 * constructor and setters.
 */
package com.ralnoro.hls.security.user;

import java.io.Serializable;
import java.util.Date;

/**
 * Password dates of a user account and whether the password has expired.
 */
public class PasswordInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date created;
	private Date expiration;
	/**
	 * Kept apart from expiration: nothing here compares the dates. The flag holds whatever a
	 * caller last set, or false by default.
	 */
	private boolean expired;

	public PasswordInfo() {
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getExpiration() {
		return expiration;
	}

	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}

	public boolean getExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}
}
