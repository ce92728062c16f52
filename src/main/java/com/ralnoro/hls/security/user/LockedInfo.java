/*
 * Serializable holder for an account's lock state: a flag, who set it and when, filled through the
 * no-argument constructor and setters.
 */
package com.ralnoro.hls.security.user;

import java.io.Serializable;
import java.util.Date;

/**
 * Lock state of a user account.
 */
public class LockedInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to false, so a newly constructed instance reads as unlocked until setLocked(true)
	 * is called.
	 */
	private boolean locked;
	private String lockedBy;
	private Date lockedDate;

	public LockedInfo() {
	}

	public boolean getLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getLockedBy() {
		return lockedBy;
	}

	public void setLockedBy(String lockedBy) {
		this.lockedBy = lockedBy;
	}

	public Date getLockedDate() {
		return lockedDate;
	}

	public void setLockedDate(Date lockedDate) {
		this.lockedDate = lockedDate;
	}
}
