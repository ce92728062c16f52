package com.ralnoro.lsaf.svcs.content.repository.server;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItemState;

/**
 * Knows the states a repository item can be in, as the state providers register them.
 */
public interface RepositoryItemStateManager {

	/**
	 * @param state the identifier of the state
	 * @return the state
	 */
	RepositoryItemState getRepositoryItemState(String state);
}
