/*
 * Holds the password state of a user as a serializable bean: the password string, when it was
 * created, when it expires and an expired flag. The expired flag is stored, not computed from the
 * expiration date, so the caller has to set both.
 */
package com.ralnoro.lsaf.svcs.security.user.client;

import java.io.Serializable;
import java.util.Date;

/**
 * Information about the password of a user account.
 */
public class PasswordInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String password;

	private Date created;

	private Date expiration;

	private boolean expired;

	public PasswordInfo() {
	}

	/**
	 * Sets only the password. Both dates stay null and expired stays false.
	 */
	public PasswordInfo(final String password) {
		this.password = password;
	}

	/**
	 * Copy constructor; a null source gives an empty password information.
	 */
	public PasswordInfo(final PasswordInfo passwordInfo) {
		if (passwordInfo != null) {
			this.password = passwordInfo.password;
			// A shallow copy: created and expiration are the same Date objects as the source's.
			this.created = passwordInfo.created;
			this.expiration = passwordInfo.expiration;
			this.expired = passwordInfo.expired;
		}
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(final Date created) {
		this.created = created;
	}

	public Date getExpiration() {
		return expiration;
	}

	public void setExpiration(final Date expiration) {
		this.expiration = expiration;
	}

	public boolean isExpired() {
		return expired;
	}

	public boolean getExpired() {
		return expired;
	}

	public void setExpired(final boolean expired) {
		this.expired = expired;
	}
}
