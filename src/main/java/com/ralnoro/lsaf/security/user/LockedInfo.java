/*
 * Holds an account's lock state as three values set once by the constructor and only read
 * afterwards, so recording a new state needs a new instance.
 */
package com.ralnoro.lsaf.security.user;

import java.io.Serializable;
import java.util.Date;

/**
 * Whether a user account is locked, by whom and since when.
 */
public class LockedInfo implements Serializable {

	private static final long serialVersionUID = 650622626287910725L;

	private final boolean locked;
	private final String lockedBy;
	/**
	 * This is the caller's own Date object, and getLockedDate returns that same object, so
	 * changing it through either reference changes this instance.
	 */
	private final Date lockedDate;

	public LockedInfo(boolean locked, String lockedBy, Date lockedDate) {
		this.locked = locked;
		this.lockedBy = lockedBy;
		this.lockedDate = lockedDate;
	}

	public boolean isLocked() {
		return locked;
	}

	public String getLockedBy() {
		return lockedBy;
	}

	public Date getLockedDate() {
		return lockedDate;
	}

	@Override
	public String toString() {
		return "LockedInfo [locked=" + locked + ", lockedBy=" + lockedBy + ", lockedDate=" + lockedDate + "]";
	}
}
