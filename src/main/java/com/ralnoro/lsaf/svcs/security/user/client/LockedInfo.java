/*
 * Holds the lock state of a user as a serializable bean: a locked flag, plus when and by whom the
 * lock was set. User(User) uses the copy constructor so that a copied user gets its own instance.
 */
package com.ralnoro.lsaf.svcs.security.user.client;

import java.io.Serializable;
import java.util.Date;

/**
 * Information about the lock status of a user account.
 */
public class LockedInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean locked;

	private Date lockedDate;

	private String lockedBy;

	public LockedInfo() {
	}

	/**
	 * Copy constructor; a null source gives an unlocked account.
	 */
	public LockedInfo(final LockedInfo lockedInfo) {
		if (lockedInfo != null) {
			this.locked = lockedInfo.locked;
			// A shallow copy: lockedDate is the same Date object as the source's.
			this.lockedDate = lockedInfo.lockedDate;
			this.lockedBy = lockedInfo.lockedBy;
		}
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Same value as isLocked, offered in the other getter form.
	 */
	public boolean getLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public Date getLockedDate() {
		return lockedDate;
	}

	public void setLockedDate(final Date lockedDate) {
		this.lockedDate = lockedDate;
	}

	public String getLockedBy() {
		return lockedBy;
	}

	public void setLockedBy(final String lockedBy) {
		this.lockedBy = lockedBy;
	}
}
