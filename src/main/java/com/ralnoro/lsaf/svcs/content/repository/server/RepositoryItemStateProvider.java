package com.ralnoro.lsaf.svcs.content.repository.server;

import java.util.List;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItemState;

/**
 * A bean that gives the states its repository items can be in; the state manager registers them when the
 * bean is initialized.
 */
public interface RepositoryItemStateProvider {

	/**
	 * @return the states to register
	 */
	List<RepositoryItemState> registerRepositoryItemStates();
}
