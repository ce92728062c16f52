package com.ralnoro.lsaf.svcs.security.user.client;

import java.io.Serializable;
import java.util.Date;

/** Contains information about the logins for a specific user. */
public class LoginInfo implements Serializable {
	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The number of failed logins. */
	private long loginAttempts;

	/** The number of successful logins. */
	private long loginCount;

	/** The date of the last login. */
	private Date lastLogin;

	/**
	 * Initializes a new instance of this class.
	 */
	public LoginInfo() {
	}

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param loginInfo
	 *            The login info to clone.
	 */
	public LoginInfo(final LoginInfo loginInfo) {
		// A null source leaves the copy at its defaults: zero for both counts and no last login
		// date.
		if (loginInfo != null) {
			// The Date instance is shared with the source rather than duplicated, so mutating it
			// affects both objects.
			this.setLastLogin(loginInfo.getLastLogin());
			this.setLoginAttempts(loginInfo.getLoginAttempts());
			this.setLoginCount(loginInfo.getLoginCount());
		}
	}

	/**
	 * Returns the login count.
	 * 
	 * @return The number of successful logins.
	 */
	public long getLoginCount() {
		return this.loginCount;
	}

	/**
	 * Sets the login count.
	 * 
	 * @param loginCount
	 *            The number of successful logins.
	 */
	public void setLoginCount(final long loginCount) {
		this.loginCount = loginCount;
	}

	/**
	 * Returns the date of the last login.
	 * 
	 * @return The date of the last login.
	 */
	public Date getLastLogin() {
		return this.lastLogin;
	}

	/**
	 * Sets the date of the last login.
	 * 
	 * @param lastLogin
	 *            The date of the last login.
	 */
	public void setLastLogin(final Date lastLogin) {
		this.lastLogin = lastLogin;
	}

	/**
	 * Returns the number of failed logins.
	 * 
	 * @return The number of failed logins.
	 */
	public long getLoginAttempts() {
		return this.loginAttempts;
	}

	/**
	 * Sets the number of failed logins.
	 * 
	 * @param loginAttempts
	 *            The number of failed logins.
	 */
	public void setLoginAttempts(final long loginAttempts) {
		// No range check: negative values are stored as given.
		this.loginAttempts = loginAttempts;
	}

}
