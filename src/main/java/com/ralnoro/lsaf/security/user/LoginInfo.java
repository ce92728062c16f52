/*
 * Records the last login time and an attempt count, both fixed at construction and only read
 * afterwards.
 */
package com.ralnoro.lsaf.security.user;

import java.io.Serializable;
import java.util.Date;

/**
 * When a user last logged on and the failed attempts since.
 */
public class LoginInfo implements Serializable {

	private static final long serialVersionUID = -1387171359125554981L;

	private final Date lastLogin;
	/**
	 * A long with no range check, so the constructor accepts any value, including negative ones.
	 */
	private final long loginAttempts;

	public LoginInfo(Date lastLogin, long loginAttempts) {
		this.lastLogin = lastLogin;
		this.loginAttempts = loginAttempts;
	}

	public Date getLastLogin() {
		return lastLogin;
	}

	public long getLoginAttempts() {
		return loginAttempts;
	}

	@Override
	public String toString() {
		return "LoginInfo [lastLogin=" + lastLogin + ", loginAttempts=" + loginAttempts + "]";
	}
}
