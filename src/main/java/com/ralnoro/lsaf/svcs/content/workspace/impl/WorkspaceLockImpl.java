package com.ralnoro.lsaf.svcs.content.workspace.impl;

import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLock;

/**
 * The lock a thread holds on a workspace for an action.
 */
public class WorkspaceLockImpl implements WorkspaceLock {

	private final String identifier;
	private final String action;

	/**
	 * @param identifier the identifier of the workspace
	 * @param action the action the lock is held for
	 */
	public WorkspaceLockImpl(String identifier, String action) {
		this.identifier = identifier;
		this.action = action;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public String toString() {
		return "WorkspaceLockImpl [identifier=" + identifier + ", action=" + action + "]";
	}
}
