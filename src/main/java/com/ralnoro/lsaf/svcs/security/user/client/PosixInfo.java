package com.ralnoro.lsaf.svcs.security.user.client;

import java.io.Serializable;

/**
 * The POSIX identity of a user account: user and group id numbers.
 */
public class PosixInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uidNumber;

	private int gidNumber;

	public PosixInfo() {
	}

	/**
	 * Copy constructor; a null source gives zero ids.
	 */
	public PosixInfo(final PosixInfo posixInfo) {
		if (posixInfo != null) {
			this.uidNumber = posixInfo.uidNumber;
			this.gidNumber = posixInfo.gidNumber;
		}
	}

	public int getUidNumber() {
		return uidNumber;
	}

	public void setUidNumber(final int uidNumber) {
		this.uidNumber = uidNumber;
	}

	public int getGidNumber() {
		return gidNumber;
	}

	public void setGidNumber(final int gidNumber) {
		this.gidNumber = gidNumber;
	}
}
