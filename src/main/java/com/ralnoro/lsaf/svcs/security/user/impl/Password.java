package com.ralnoro.lsaf.svcs.security.user.impl;

import java.io.Serializable;
import java.util.Date;

/**
 * A password a user had, as the password history keeps it: the password hash and when it was set. Passwords
 * sort oldest first.
 */
public class Password implements Serializable, Comparable<Password> {

	private static final long serialVersionUID = 1L;

	private String password;
	private Date created;

	public Password() {
	}

	/**
	 * @param password the password hash
	 * @param created when the password was set
	 */
	public Password(String password, Date created) {
		this.password = password;
		this.created = created;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	/**
	 * Orders by the date the password was set, oldest first; a password without a date comes first.
	 */
	@Override
	public int compareTo(Password other) {
		if (created == null) {
			return (other.created == null) ? 0 : -1;
		}
		if (other.created == null) {
			return 1;
		}
		return created.compareTo(other.created);
	}

	@Override
	public String toString() {
		return "Password [password=" + password + ", created=" + created + "]";
	}
}
