/*
 * Serializable holder for a password's creation time, expiration time and expired flag, all set
 * once in the constructor.
 */
package com.ralnoro.lsaf.security.user;

import java.io.Serializable;
import java.util.Date;

public class PasswordInfo implements Serializable {

	private static final long serialVersionUID = 3468312446475235341L;

	private final Date created;

	private final Date expiration;

	/**
	 * expired is stored exactly as given and is not computed from expiration, so the two values
	 * may disagree.
	 */
	private final boolean expired;

	public PasswordInfo(Date created, Date expiration, boolean expired) {
		this.created = created;
		this.expiration = expiration;
		this.expired = expired;
	}

	/**
	 * @return the created
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * @return the expiration
	 */
	public Date getExpiration() {
		return expiration;
	}

	/**
	 * @return the expired
	 */
	public boolean isExpired() {
		return expired;
	}

	@Override
	public int hashCode() {
		// hashCode and equals keep Object identity, so two instances with equal fields are still
		// not equal.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		return "PasswordInfo [created=" + created + ", expiration=" + expiration + ", expired=" + expired + "]";
	}

}
