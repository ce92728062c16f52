/*
 * Serializable record of a lock: the lock identifier, the user holding it and when it was taken.
 * Equality and hashing combine the identifier and the holder and ignore the time, so two Locks
 * that differ only in time are equal.
 */
package com.ralnoro.lsaf.svcs.core.lock.client;

import java.io.Serializable;
import java.util.Date;

/**
 * A lock on an object: who holds it and since when.
 */
public class Lock implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lockId;

	private String lockedBy;

	private Date locked;

	public Lock() {
	}

	/**
	 * Leaves the holder and the time null, so this Lock equals only another with the same
	 * identifier and a null holder.
	 */
	public Lock(final String lockId) {
		this.lockId = lockId;
	}

	public Lock(final String lockId, final String lockedBy, final Date locked) {
		this.lockId = lockId;
		this.lockedBy = lockedBy;
		this.locked = locked;
	}

	public String getLockId() {
		return lockId;
	}

	public void setLockId(final String lockId) {
		this.lockId = lockId;
	}

	public String getLockedBy() {
		return lockedBy;
	}

	public void setLockedBy(final String lockedBy) {
		this.lockedBy = lockedBy;
	}

	public Date getLocked() {
		return locked;
	}

	public void setLocked(final Date locked) {
		this.locked = locked;
	}

	@Override
	public int hashCode() {
		int result = 31 + ((lockId == null) ? 0 : lockId.hashCode());
		// For example, with lockId and lockedBy both null, result is 31 and the hash is 31 * 31 =
		// 961.
		return 31 * result + ((lockedBy == null) ? 0 : lockedBy.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		// Uses instanceof rather than an exact class check, so an instance of a subclass can equal
		// a Lock.
		if (!(obj instanceof Lock))
			return false;
		final Lock other = (Lock) obj;
		return (lockId == null ? other.lockId == null : lockId.equals(other.lockId))
				&& (lockedBy == null ? other.lockedBy == null : lockedBy.equals(other.lockedBy));
	}
}
