package com.ralnoro.lsaf.svcs.security.user.client;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFolder;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;

/** Provides methods to retrieve resources associated with a user. */
public interface UserResourceService {

	/**
	 * Returns a RepositoryFolder object for the current user's home directory.
	 *
	 * @return The RepositoryFolder object for the current user's home directory.
	 * @throws RepositoryItemNotFoundException
	 *             if the user's home directory cannot be found.
	 */
	RepositoryFolder getCurrentUserHomeDirectory() throws RepositoryItemNotFoundException;

	/**
	 * Returns a RepositoryFolder object for the home directory of the requested user.
	 *
	 * @param userId
	 *            The user id.
	 * @return The RepositoryFolder object for the home directory of the requested user.
	 * @throws RepositoryItemNotFoundException
	 *             if the user's home directory cannot be found.
	 */
	RepositoryFolder getUserHomeDirectory(String userId) throws RepositoryItemNotFoundException;

	/**
	 * Returns the Workspace object for the current user.
	 *
	 * @return The Workspace object for the current user.
	 */
	Workspace getCurrentUserWorkspace();

	/**
	 * Returns the Workspace object for the requested user.
	 *
	 * @param userId
	 *            The user id.
	 * @return The Workspace object for the requested user.
	 */
	Workspace getUserWorkspace(String userId);

	/**
	 * Returns the Workspace object for the requested user.
	 *
	 * @param user
	 *            The user.
	 * @return The Workspace object for the requested user.
	 */
	Workspace getUserWorkspace(UserDescriptor user);

	/**
	 * Returns the workspace directory path for the given workspace.
	 *
	 * @param workspace
	 *            The workspace.
	 * @return The workspace directory path for the given workspace.
	 */
	String getWorkspaceServerPath(Workspace workspace);

	/**
	 * Returns the workspace directory path for the given user.
	 *
	 * @param userId
	 *            The userId.
	 * @return The workspace directory path for the given user.
	 */
	String getWorkspaceServerPathByUserId(String userId);

	/**
	 * Returns the user directory path on the server for a given workspace and user id.
	 *
	 * @param workspace The workspace to use.
	 * @param userId the userId.
	 * @return The home directory path of the given workspace and user.
	 */
	String getUserHomeDirectoryServerPath(Workspace workspace, String userId);

	/**
	 * @return the depot of the user (the user's folder in the repository)
	 */
	Depot getUserDepot(UserDescriptor user) throws ObjectNotFoundException;

	/**
	 * @return the path on the server of the user's depot folder in the workspace
	 */
	String getUserDepotWorkspaceServerPath(Workspace w, String userId);
}
