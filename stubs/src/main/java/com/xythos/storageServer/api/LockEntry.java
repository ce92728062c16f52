// Stand-in for the document server API (com.xythos): a lock on a file (a row of XYF_LOCKS).
package com.xythos.storageServer.api;

public class LockEntry {

	/** Scope of a lock that no other lock may share. */
	public static final int EXCLUSIVE = 1;

	private final long lockId;
	private final int scope;

	LockEntry(long lockId, int scope) {
		this.lockId = lockId;
		this.scope = scope;
	}

	long getLockId() {
		return lockId;
	}

	int getScope() {
		return scope;
	}
}
