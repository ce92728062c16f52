package com.ralnoro.lsaf.svcs.content.repository.server;

import java.util.List;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

/**
 * Repository operations for the server only: they run without the caller's access checks, for system items
 * and system attributes.
 */
public interface InternalRepositoryService {

	/**
	 * Gets an item without checking the caller's access.
	 */
	RepositoryNode internalGetByPath(String path) throws RepositoryItemNotFoundException;

	/**
	 * Creates a system container; its name follows the rules for system names.
	 */
	RepositoryContainer internalCreateSystemContainer(String path, String type, List<String> mixinNames,
			List<Attribute> attributes) throws RepositoryItemNotFoundException, RepositoryItemExistsException;

	/**
	 * Undoes the checkout of a file whoever has it checked out.
	 */
	void internalUndoCheckout(String path);

	/**
	 * Sets up the repository at start-up: its root and system containers.
	 */
	void internalInitializeRepository();

	/**
	 * Sets a system attribute of an item.
	 */
	RepositoryNode internalUpdateSystemAttribute(String path, Attribute a) throws RepositoryItemNotFoundException;

	/**
	 * Sets system attributes of an item.
	 */
	RepositoryNode internalUpdateSystemAttributes(String path, List<Attribute> as) throws RepositoryItemNotFoundException;

	/**
	 * Gets the context at the path without checking the caller's access.
	 */
	RepositoryContext internalGetContextByPath(String path) throws RepositoryItemNotFoundException;

	/**
	 * Gets the nearest context at or (includeSelf false) above the path, without checking the caller's access;
	 * null if there is none.
	 */
	RepositoryContext internalGetParentMembershipContextByPath(String path, boolean includeSelf)
			throws RepositoryItemNotFoundException;

	/**
	 * Gets the containers directly under the path without checking the caller's access.
	 */
	List<RepositoryContainer> internalGetContainerChildren(String path) throws RepositoryItemNotFoundException;
}
